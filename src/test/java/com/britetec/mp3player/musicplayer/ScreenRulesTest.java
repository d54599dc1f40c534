/*
 * Robolectric tests of rules that sit behind the screens. They check the sleep dialog's text and
 * stored minutes, the background shown when no theme was stored, and which song plays after the
 * Songs tab deletes a file, including from search results and under shuffle. Like the other
 * suites, each test first resets the shared player statics and the four standard songs. The tests
 * reuse ScreensTest's drawer, arc and row-menu helpers.
 */
package com.britetec.mp3player.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.britetec.mp3player.musicplayer.Activity.BackgroundActivity;
import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Fragments.SongsFragment;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;
import com.britetec.mp3player.musicplayer.setting.SettingManager;
import com.triggertrap.seekarc.SeekArc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The rules under the screens: sleep minutes and "Off", the default theme, and where playback goes on a delete. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

    @Before
    public void resetPlayer() {
        new LibraryPlaybackTest().resetPlayer();
        Device.standardSongs();
    }

    /**
     * Both helpers read the most recently shown dialog, so they must be called while the sleep
     * dialog opened by drawer entry 8 is still the latest one.
     */
    static TextView sleepInfo() {
        return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_info);
    }

    static SeekArc sleepArc() {
        return (SeekArc) ShadowDialog.getLatestDialog().findViewById(R.id.seek_sleep);
    }

    @Test
    public void sleepTimerShowsOffOrTheStoredMinutesAndZeroCancelsIt() {
        MusicPlayerActivity activity = LibraryPlaybackTest.launchAndPlay(0);
        ScreensTest.drawerEntry(activity, 8);
        assertEquals("Off", sleepInfo().getText().toString());
        ScreensTest.dragArc(sleepArc(), 105); // step 7 of 24
        // 105 degrees is 7 of 24 steps of 15 degrees, and at 5 minutes a step that stores 35.
        assertEquals(35, SettingManager.getSleepMode(activity));
        Device.runServices();
        ShadowDialog.getLatestDialog().dismiss();

        ScreensTest.drawerEntry(activity, 8);
        assertEquals("35 minutes", sleepInfo().getText().toString());
        // Dragging back to 0 degrees shows Off. Idling 36 minutes, past the earlier 35, then shows
        // that the timer was cancelled, because playback goes on.
        ScreensTest.dragArc(sleepArc(), 0);
        assertEquals("Off", sleepInfo().getText().toString());
        Device.runServices();
        Device.idle(36 * 60000);
        assertTrue(SongService.mp.isPlaying());
    }

    @Test
    public void withNoStoredThemeTheDefaultOneIsShownAndMarked() {
        MusicPlayerActivity activity = Device.launch().get();
        View main = activity.findViewById(R.id.mainlayout);
        // R.drawable.one is expected as the background when no theme is stored, and the shadow
        // reports which resource the drawable was made from.
        assertEquals(R.drawable.one, shadowOf(main.getBackground()).getCreatedFromResId());
        ScreensTest.drawerEntry(activity, 6);
        // The intent the drawer fired is used to build the theme screen by hand, since Robolectric
        // does not start activities on its own.
        BackgroundActivity themes = Robolectric.buildActivity(BackgroundActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView grid = (RecyclerView) themes.findViewById(R.id.rv_theme);
        // Only the first grid cell, the default theme, carries the check mark.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.rightmark).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.rightmark).getVisibility());
    }

    static void deleteRow(int row) {
        // Picks Delete from the row's menu and confirms. It then idles and runs the services so
        // the file removal and the player's reaction both settle before the caller checks.
        ScreensTest.songMenu(row, R.id.DeleteSongFile);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Device.idle(100);
        Device.runServices();
        Device.idle(1100);
    }

    @Test
    public void deletingThePlayingLastSongPlaysTheFirst() {
        // Index 3 is the last song, so deleting it while it plays must wrap to alpha Song at index
        // 0, both in the service and on the now-playing label.
        LibraryPlaybackTest.launchAndPlay(3);
        String delta = PlayerConstants.SONGS_LIST.get(3).path;
        deleteRow(3);
        assertFalse(new File(delta).exists());
        assertEquals("alpha Song", LibraryPlaybackTest.playing());
        assertEquals("alpha Song", MusicPlayerActivity.song_name.getText().toString());
    }

    @Test
    public void deletingARowAboveThePlayingSongKeepsItsPlace() {
        LibraryPlaybackTest.launchAndPlay(2);
        // Removing Bravo Tune at row 1 moves Charlie from index 2 to 1. Charlie must keep playing
        // and Next must still reach Delta Blues, so the index has to move with the list.
        deleteRow(1);
        assertEquals("Charlie", LibraryPlaybackTest.playing());
        LibraryPlaybackTest.sendAction("next");
        assertEquals("Delta Blues", LibraryPlaybackTest.playing());
    }

    @Test
    public void aSongDeletedFromSearchResultsStaysGoneWhenTheSearchClosesAndEachRowPlaysItsSong() {
        MusicPlayerActivity activity = LibraryPlaybackTest.launchAndPlay(2);
        // "L" leaves alpha Song, Charlie and Delta Blues, so Charlie is row 1 of the results while
        // it plays from index 2 of the full list.
        LibraryPlaybackTest.search(activity, "L", 3);
        deleteRow(1); // Charlie, playing from the full list
        assertEquals("Delta Blues", LibraryPlaybackTest.playing());
        // After the search closes, the full list must show three rows without Charlie, and its row
        // 2 must play Delta Blues.
        activity.onBackPressed();
        LibraryPlaybackTest.waitForRows(3);
        assertEquals("[alpha Song, Bravo Tune, Delta Blues]", LibraryPlaybackTest.shown(SongsFragment.Song_listview).toString());
        LibraryPlaybackTest.tapAndRun(SongsFragment.Song_listview, 2);
        assertEquals("Delta Blues", LibraryPlaybackTest.playing());
    }

    @Test
    public void deletingThePlayingSongWhileShufflingPlaysAnotherAndTheLastOneLeftAgainUntilNoneIsLeft() {
        MusicPlayerActivity activity = LibraryPlaybackTest.launchAndPlay(0);
        // With shuffle on, deleting rows 3, 2 and 0 of the shrinking list removes Delta Blues,
        // Charlie and alpha Song in turn, leaving Bravo Tune.
        activity.findViewById(R.id.btnShuffle).performClick();
        deleteRow(3);
        deleteRow(2);
        deleteRow(0);
        assertEquals("Bravo Tune", LibraryPlaybackTest.playing());
        assertEquals("[Bravo Tune]", LibraryPlaybackTest.shown(SongsFragment.Song_listview).toString());
        // With one song left, shuffled Next, Previous and the song's end play it again.
        MusicPlayerActivity.Next.performClick();
        Device.runServices();
        assertEquals("Bravo Tune", LibraryPlaybackTest.playing());
        MusicPlayerActivity.Previous.performClick();
        Device.runServices();
        assertEquals("Bravo Tune", LibraryPlaybackTest.playing());
        Device.idle(SongService.mp.getDuration() - SongService.mp.getCurrentPosition() + 10);
        assertEquals("Bravo Tune", LibraryPlaybackTest.playing());
        // Deleting the only song left must stop SongService, which the shadow records as a stopped
        // service.
        deleteRow(0);
        assertEquals(SongService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
