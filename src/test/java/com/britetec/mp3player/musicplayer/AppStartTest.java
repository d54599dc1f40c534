package com.britetec.mp3player.musicplayer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;

import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Fragments.SongsFragment;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The start: launches the app as the device would, prints what the screen shows and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void startsAndListsTheSongsSortedByTitle() throws Exception {
        // Songs must be in the media store before launch, since the loader runs at start.
        Device.standardSongs();
        MusicPlayerActivity activity = Device.launch().get();
        // Index 1 is the Songs tab, as the tab titles below show.
        MusicPlayerActivity.viewPager.setCurrentItem(1);
        Device.idle(500);

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabTitles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        ListAdapter adapter = SongsFragment.Song_listview.getAdapter();
        List<String> songs = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            songs.add(((Song_Detail) adapter.getItem(i)).getTitle());
        }
        System.out.println("Toolbar: " + toolbar.getTitle());
        System.out.println("Tabs: " + tabTitles);
        System.out.println("Songs tab: " + songs);
        System.out.println("Now playing: " + MusicPlayerActivity.song_name.getText() + " / " + MusicPlayerActivity.song_artist.getText());

        View root = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes this draw real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist or this throws.
        FileOutputStream out = new FileOutputStream(new File("target/screen.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        assertEquals("Music", String.valueOf(toolbar.getTitle()));
        assertEquals("[Home, Songs, Albums, Folders, Artists]", tabTitles.toString());
        // Sorted by title ignoring case: a case-sensitive sort would put "alpha Song" last.
        assertEquals("[alpha Song, Bravo Tune, Charlie, Delta Blues]", songs.toString());
    }
}
