/*
 * Robolectric tests that open the headphone, visualizer and settings screens from the main screen
 * and check what each shows and does. They cover the headphone screen's song list, search, row
 * menu and deletion while playing; a visualizer drawing a fed waveform; settings reading stored
 * values on resume; and playlist creation through Functions. open() plays the Songs tab's row 2
 * through LibraryPlaybackTest before tapping a panel icon, so each screen opened that way starts
 * with Charlie playing. Playlists are read back from the JSON that Preference keeps, using the
 * adapter's shared Gson and type. Media rows are checked through the content resolver.
 * SessionVisualizer, applied to one test only, records the session a Visualizer is made on.
 */
package com.britetec.mp3player.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.britetec.mp3player.musicplayer.Adapter.RecyclerViewAdapter.gson;
import static com.britetec.mp3player.musicplayer.LibraryPlaybackTest.playing;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.britetec.mp3player.musicplayer.Activity.HeadphoneActivity;
import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Activity.Setting_Activity;
import com.britetec.mp3player.musicplayer.Activity.VisualizerActivity;
import com.britetec.mp3player.musicplayer.Fragments.AllSongFragment;
import com.britetec.mp3player.musicplayer.Adapter.RecyclerViewAdapter;
import com.britetec.mp3player.musicplayer.Model.PlaylistObject;
import com.britetec.mp3player.musicplayer.Object.Constant;
import com.britetec.mp3player.musicplayer.Object.Functions;
import com.britetec.mp3player.musicplayer.Object.Preference;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;
import com.britetec.mp3player.musicplayer.Object.UtilFunctions;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;
import com.britetec.mp3player.musicplayer.setting.SettingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVisualizer;

import java.io.File;
import java.util.List;

/** The headphone, visualizer and settings screens, each opened from the main screen as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadphoneScreensTest {

    @Before
    public void resetPlayer() {
        // Clears the static player state through LibraryPlaybackTest, then loads Device's four
        // standard songs.
        new LibraryPlaybackTest().resetPlayer();
        Device.standardSongs();
    }

    /** Plays the Songs tab's row, taps the panel icon and builds the screen it started. */
    private static <T extends Activity> T open(Class<T> type, int icon) {
        MusicPlayerActivity main = LibraryPlaybackTest.launchAndPlay(2);
        main.findViewById(icon).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails early if the icon started some other screen; the same intent then builds and sets
        // up that screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void waitForRows(int count) {
        // Polls until the All Songs adapter exists and holds count rows, ad row included, then
        // lets 10 ms pass so the rows lay out before row() reads them.
        Device.waitFor(() -> AllSongFragment.allSongsAdapeter != null && AllSongFragment.allSongsAdapeter.getItemCount() == count);
        Device.idle(10);
    }

    /** The row at an adapter position; an (empty) ad row comes first while online. */
    private static View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position not laid out, so this
        // throws NullPointerException for a row off screen.
        return AllSongFragment.allsonglistview.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Names a new playlist in the add-to-playlist dialog shown and creates it. */
    private static void createPlaylist(String name) {
        // The latest dialog must be the name prompt; the first child of its custom frame is the
        // name field.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) ask.findViewById(android.R.id.custom)).getChildAt(0)).setText(name);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle(10);
    }

    private static List<PlaylistObject> playlists() {
        // Parses the stored playlists JSON with the adapter's own Gson and type token, so the test
        // reads playlists the same way the app does.
        return gson.fromJson(Preference.getSongData(RuntimeEnvironment.getApplication()), RecyclerViewAdapter.type);
    }

    /** The song's row in the media store, or null. */
    private static Uri mediaUri(String path) {
        Uri media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Matches the _data column against the full path; the cursor is closed after the id is
        // read.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(media, new String[]{"_id"}, "_data = ?", new String[]{path}, null);
        Uri uri = c.moveToFirst() ? ContentUris.withAppendedId(media, c.getLong(0)) : null;
        c.close();
        return uri;
    }


    @Test
    public void headphoneScreenFollowsTheSongSearchesPlaysAndItsRowMenuActs() {
        HeadphoneActivity screen = open(HeadphoneActivity.class, R.id.ivHeadPhone);
        waitForRows(5); // an ad row, then the media store's order: Bravo Tune, Charlie, Delta Blues, alpha Song
        // open() played row 2, Charlie, so the screen's song label shows it.
        assertEquals("Charlie", text(screen, R.id.textHeadphoneSong));

        SearchView search = AllSongFragment.searchView;
        search.findViewById(android.support.v7.appcompat.R.id.search_button).performClick();
        ((EditText) search.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setText("l");
        // Three titles contain an l, and the search list holds just those three, so position 1 is
        // Delta Blues.
        waitForRows(3);
        row(1).performClick();
        Device.runServices();
        Device.idle(1100);
        assertEquals("Delta Blues", playing());
        assertEquals("Delta Blues", text(screen, R.id.textHeadphoneSong));
        // next steps in the media store's order from Delta Blues to alpha Song, and the screen's
        // label follows.
        LibraryPlaybackTest.sendAction("next");
        assertEquals("alpha Song", text(screen, R.id.textHeadphoneSong));

        // The search closed on the tap: all rows are back. Bravo Tune's menu, each entry in turn.
        waitForRows(5);
        // Position 0 is the ad row, so row 1 is Bravo Tune. The same menu dialog is reused for
        // each entry below.
        row(1).findViewById(R.id.allsongmenu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        String path = new File(Environment.getExternalStorageDirectory(), "Music/Jazz/Bravo Tune.mp3").getAbsolutePath();
        menu.findViewById(R.id.add_to_playlist).performClick();
        createPlaylist("Road");
        assertEquals("Road", playlists().get(0).getName());
        // The new playlist Road comes first and holds Bravo Tune, matched by file path.
        assertEquals(path, playlists().get(0).getAllSong_data().get(0).path);

        menu.findViewById(R.id.set_as_ringtone).performClick();
        // The song's media URI is kept here for the share check below, since deleting the song
        // removes its row.
        Uri song = mediaUri(path);
        // Set as ringtone writes that URI as the default ringtone.
        assertEquals(song, RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));

        menu.findViewById(R.id.song_detail).performClick();
        String details = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        // The details message must carry the title, artist, album, the duration as 02:00 and the
        // path.
        for (String field : new String[]{"Bravo Tune", "Bo Lee", "Nights", "02:00", path}) {
            assertTrue(details, details.contains(field));
        }

        menu.findViewById(R.id.share_layout).performClick();
        // Sharing starts a chooser whose wrapped intent is ACTION_SEND, with the song's media URI
        // as its stream.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(song, send.getParcelableExtra(Intent.EXTRA_STREAM));

        menu.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // After the confirmation, the file and its media row are gone and the list drops to four
        // rows. Playback goes on with alpha Song, and the playlist entry is removed as well.
        assertFalse(new File(path).exists());
        assertNull(mediaUri(path));
        waitForRows(4);
        assertEquals("alpha Song", playing());
        assertTrue(playlists().get(0).getAllSong_data().isEmpty());
    }

    @Test
    public void deletingTheSongPlayingPlaysTheNextOneARowAboveKeepsItsPlaceAndStepsPassTheAdRow() {
        HeadphoneActivity screen = open(HeadphoneActivity.class, R.id.ivHeadPhone);
        waitForRows(5);
        // Row 2 is Charlie, the song playing, so deleting it plays the next one, Delta Blues.
        row(2).findViewById(R.id.allsongmenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Device.runServices();
        waitForRows(4);
        assertEquals("Delta Blues", playing());
        assertEquals("Delta Blues", text(screen, R.id.textHeadphoneSong));

        // Played from this list, a row deleted above keeps the song in its place.
        row(2).performClick();
        Device.runServices();
        // The list is now the ad row, Bravo Tune, Delta Blues and alpha Song. Row 2 played Delta
        // Blues from here, and row 1, Bravo Tune, is deleted above it.
        row(1).findViewById(R.id.allsongmenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitForRows(3);
        assertEquals("Delta Blues", playing());
        LibraryPlaybackTest.sendAction("next");
        // next goes from Delta Blues to alpha Song, so the played index moved with the deleted
        // row.
        assertEquals("alpha Song", playing());

        // The list is now the ad row, Delta Blues and alpha Song: each step passes over the ad row.
        LibraryPlaybackTest.sendAction("next");
        assertEquals("Delta Blues", playing());
        LibraryPlaybackTest.sendAction("previous");
        assertEquals("alpha Song", playing());
        // Idling past the rest of the song plus 10 ms lets it complete, and completion wraps from
        // the last song to Delta Blues.
        Device.idle(SongService.mp.getDuration() - SongService.mp.getCurrentPosition() + 10);
        assertEquals("Delta Blues", playing());

        // Deleting the song playing from a search's rows: it stays gone when the search closes.
        SearchView search = AllSongFragment.searchView;
        search.findViewById(android.support.v7.appcompat.R.id.search_button).performClick();
        ((EditText) search.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setText("l");
        // Both songs left contain an l, so the search shows two rows, with Delta Blues, the song
        // playing, at position 0.
        waitForRows(2);
        row(0).findViewById(R.id.allsongmenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Device.runServices();
        // Collapsing the search brings back the full list, the ad row and alpha Song, which now
        // plays.
        search.onActionViewCollapsed();
        waitForRows(2);
        assertEquals("alpha Song", playing());
    }

    /** Remembers the session each Visualizer is made on; gives the capture sizes a device has. */
    @Implements(Visualizer.class)
    public static class SessionVisualizer extends ShadowVisualizer {
        /**
         * Both fields are static, so the test can read them after the screen made its Visualizer;
         * they hold the latest setup's values.
         */
        static int session = -1;
        static ShadowVisualizer last;

        /**
         * Returns SUCCESS without native work, so the Visualizer constructor completes on any
         * session.
         */
        @Implementation
        protected int native_setup(Object self, int audioSession, int[] id, Parcel attribution) {
            session = audioSession;
            last = this;
            return Visualizer.SUCCESS;
        }

        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }
    }

    private static boolean draws(View view) {
        // Draws the view into a fresh ARGB bitmap and compares it with a blank one of the same
        // size, so any painted pixel makes them differ. This relies on the class's native graphics
        // mode, and a view with zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return !bitmap.sameAs(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
    }

    @Test
    @Config(shadows = SessionVisualizer.class)
    public void visualizerDrawsThePlayersLiveWaveform() {
        VisualizerActivity screen = open(VisualizerActivity.class, R.id.ivVisualizer);
        assertEquals("Charlie", text(screen, R.id.tv_visualizer_song));
        // The Visualizer was made on the player's audio session, as SessionVisualizer recorded.
        assertEquals(SongService.mp.getAudioSessionId(), SessionVisualizer.session);
        View wave = ((ViewGroup) screen.findViewById(R.id.fl_visualizer)).getChildAt(0);
        // Before any capture the wave view paints nothing.
        assertFalse(draws(wave));

        SessionVisualizer.last.setSource(new ShadowVisualizer.VisualizerSource() {
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++) {
                    // A sine around the unsigned midpoint 128 with amplitude 100 and a period of
                    // 256 samples. Sample 64 is 228, stored as the byte -28.
                    waveform[i] = (byte) (128 + 100 * Math.sin(i * Math.PI / 128));
                }
                return Visualizer.SUCCESS;
            }
        });
        // Delivers that waveform to the screen's capture listener; after 10 ms idle the view has
        // painted it.
        SessionVisualizer.last.triggerDataCapture();
        Device.idle(10);
        assertTrue(draws(wave));
    }

    @Test
    public void settingsShowTheStoredValuesAgainOnResume() {
        Application app = RuntimeEnvironment.getApplication();
        // Stored before launch so the settings screen shows them at once: theme three, bass on at
        // 600.
        SharedPreferenceUtil.getInstance(app).setKeyTheme(R.drawable.three);
        Constant.setIsBassEnable(app, true);
        Constant.setBass(app, 600);
        MusicPlayerActivity main = Device.launch().get();
        // Menu item 10 starts the settings screen, which is built from the recorded intent.
        main.selectItem(10, null, false);
        ActivityController<Setting_Activity> controller = Robolectric.buildActivity(Setting_Activity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Setting_Activity screen = controller.get();
        assertEquals("Theme: three", text(screen, R.id.tv_setting_theme));
        assertEquals("Sleep timer: Off", text(screen, R.id.tv_setting_sleep));
        // A strength of 600 reads as 60%, one tenth of the stored value.
        assertEquals("Bass boost: On, 60%", text(screen, R.id.tv_setting_bass));

        // The values change while the screen is paused, and resume must refresh the texts, which
        // then read 35 minutes and Off.
        controller.pause();
        SettingManager.setSleepMode(app, 35);
        Constant.setIsBassEnable(app, false);
        controller.resume();
        assertEquals("Sleep timer: 35 minutes", text(screen, R.id.tv_setting_sleep));
        assertEquals("Bass boost: Off", text(screen, R.id.tv_setting_bass));
    }

    @Test
    public void songsAddedToANewAndAStoredPlaylistReadBackTheSame() {
        // A bare Activity is enough here, since the playlist dialogs come from Functions.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Song_Detail> songs = UtilFunctions.getAllSong(activity);
        // The first add shows the name prompt, which createPlaylist fills with Road.
        Functions.addtoplaylist(activity, songs.get(0), null);
        createPlaylist("Road");
        Functions.addtoplaylist(activity, songs.get(1), null);
        // The second add lists the existing playlists, and item 0 is Road.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);

        assertEquals(1, playlists().size());
        // Both songs were added in order and serialize to the same JSON as the originals.
        assertEquals(gson.toJson(songs.subList(0, 2)), gson.toJson(playlists().get(0).getAllSong_data()));
    }
}
