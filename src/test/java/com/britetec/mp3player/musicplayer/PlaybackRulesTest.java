/*
 * Robolectric tests of the player's core rules. They cover Controls stepping through
 * PlayerConstants.SONGS_LIST with wrap-around at both ends, what SongService does when a song ends
 * under plain, repeat and shuffle play, and that the end of a phone call leaves a paused song
 * paused. They also cover the SongDetailAdapter title filter and how the playing index is remapped
 * when a search closes. The list, the index and SongService.mp are static fields that outlive a
 * single test, so each test starts from resetPlayer's state. Each test then sets or reads those
 * same statics directly or through the activity.
 */
package com.britetec.mp3player.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Filter;

import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Adapter.SongDetailAdapter;
import com.britetec.mp3player.musicplayer.Fragments.AlbumFragment;
import com.britetec.mp3player.musicplayer.Fragments.SongsFragment;
import com.britetec.mp3player.musicplayer.Object.Controls;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;
import com.britetec.mp3player.musicplayer.Object.UtilFunctions;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The rules playback rests on: stepping, the end of a song, the search filter and the back-remap. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRulesTest {
    /**
     * The Robolectric application, used as the context for the controls, the service and the song
     * loading.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetPlayer() {
        // Runs before each test, because the player's list, index and media player are statics
        // shared across tests and must be reset before the standard songs are laid down.
        new LibraryPlaybackTest().resetPlayer();
        Device.standardSongs();
    }

    /** The songs by title: alpha Song 3:20, Bravo Tune 2:00, Charlie 2:30, Delta Blues 3:00. */
    private ArrayList<Song_Detail> songs() {
        return UtilFunctions.getAllSong(app);
    }

    private String current() {
        // Title at the current index; this throws if SONG_NUMBER is outside SONGS_LIST.
        return PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).title;
    }

    @Test
    public void nextAndPreviousStepOneAndWrapAtTheEnds() {
        PlayerConstants.SONGS_LIST = songs();
        // Each pair is {start index, expected index}. With four songs, Next from 3 wraps to 0 and
        // Next from 1 steps to 2.
        int[][] cases = {{3, 0}, {1, 2}};
        for (int[] c : cases) {
            PlayerConstants.SONG_NUMBER = c[0];
            Controls.nextControl(app);
            assertEquals(c[1], PlayerConstants.SONG_NUMBER);
        }
        // Previous from 0 wraps to the last index, 3, and Previous from 2 steps back to 1.
        int[][] back = {{0, 3}, {2, 1}};
        for (int[] c : back) {
            PlayerConstants.SONG_NUMBER = c[0];
            Controls.previousControl(app);
            assertEquals(c[1], PlayerConstants.SONG_NUMBER);
        }
        // Each of the four control calls above must have started SongService once, and the shadow
        // hands the started intents back in the order they were started.
        for (int i = 0; i < 4; i++) {
            assertEquals(SongService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
    }

    /** Lets the song playing run to its end (the clock may jump on by itself while the screen updates). */
    private void playToTheEnd() {
        // Idles for the time left plus 10 ms. For example, at 50000 of a 200000 ms song it idles
        // 150010 ms, so the completion has passed even if the clock lands a little late.
        Device.idle(SongService.mp.getDuration() - SongService.mp.getCurrentPosition() + 10);
    }

    @Test
    public void theEndOfASongPlaysTheNextTheSameOnRepeatAndAnotherOnShuffle() {
        PlayerConstants.SONGS_LIST = songs();
        // Index 3 is Delta Blues, the last song, so its end must wrap round to alpha Song at index
        // 0.
        PlayerConstants.SONG_NUMBER = 3;
        app.startService(new Intent(app, SongService.class));
        Device.runServices();
        playToTheEnd();
        assertEquals("alpha Song", current());

        // The first setRepeat turns repeat on, so alpha Song's end restarts the same song and the
        // player keeps playing. The second call below is expected to turn it off again so shuffle
        // alone decides.
        SongService.setRepeat();
        playToTheEnd();
        assertEquals("alpha Song", current());
        assertTrue(SongService.mp.isPlaying());

        SongService.setRepeat();
        SongService.setShuffle();
        // Twelve song ends under shuffle. After each one the index must differ from the one
        // before, and the matching duration shows that the chosen song was actually loaded.
        for (int i = 0; i < 12; i++) {
            int before = PlayerConstants.SONG_NUMBER;
            playToTheEnd();
            assertNotEquals(before, PlayerConstants.SONG_NUMBER);
            assertEquals(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).duration, SongService.mp.getDuration());
        }
    }

    @Test
    public void theEndOfACallLeavesASongPausedBeforeItPaused() {
        // Song 0 starts and is paused by hand before any call arrives.
        LibraryPlaybackTest.launchAndPlay(0);
        LibraryPlaybackTest.sendAction("pause");
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // a call coming in and ending, then one going out and ending
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE,
                TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE}) {
            // putExtra overwrites the state on the same intent each round. After every state,
            // including both IDLE ends, playback must still be off.
            LibraryPlaybackTest.send(call.putExtra(TelephonyManager.EXTRA_STATE, state));
            assertFalse(state, SongService.mp.isPlaying());
        }
    }

    @Test
    public void searchKeepsTitlesHoldingTheTextInAnyCaseAndEmptyKeepsAll() {
        SongDetailAdapter adapter = new SongDetailAdapter(app, songs());
        // Each case is {query, titles left}. The match ignores case, so "o" keeps alpha Song and
        // Bravo Tune, "zz" keeps none and the empty query keeps all four.
        String[][] cases = {
                {"ALPHA", "[alpha Song]"},
                {"o", "[alpha Song, Bravo Tune]"},
                {"zz", "[]"},
                {"", "[alpha Song, Bravo Tune, Charlie, Delta Blues]"}};
        for (String[] c : cases) {
            // The filter runs on a worker thread, so its listener flips this flag and the test
            // waits on it before reading the adapter.
            final boolean[] done = {false};
            adapter.getFilter().filter(c[0], new Filter.FilterListener() {
                public void onFilterComplete(int count) {
                    done[0] = true;
                }
            });
            Device.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return done[0];
                }
            });
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                shown.add(((Song_Detail) adapter.getItem(i)).title);
            }
            assertEquals(c[0], c[1], shown.toString());
            // The filtered rows are mirrored into PlayerConstants.SEARCH_LIST, whose size must
            // match what the adapter shows.
            assertEquals(c[0], shown.size(), PlayerConstants.SEARCH_LIST.size());
        }
    }

    @Test
    public void searchFiltersTheSongsTabShownAfterAnAlbumWasOpened() {
        MusicPlayerActivity activity = Device.launch().get();
        // Opening page 2, tapping row 1 of AlbumFragment's list and pressing back sets up a Songs
        // tab search made after an album was opened.
        MusicPlayerActivity.viewPager.setCurrentItem(2);
        Device.idle(500);
        LibraryPlaybackTest.tap(AlbumFragment.Song_listview, 1);
        activity.onBackPressed();
        Device.idle(500);

        // "ar" leaves one row, Charlie, and tapping it must play Charlie even though the list was
        // changed by the album visit.
        LibraryPlaybackTest.search(activity, "ar", 1);
        assertEquals("[Charlie]", LibraryPlaybackTest.shown(SongsFragment.Song_listview).toString());
        LibraryPlaybackTest.tapAndRun(SongsFragment.Song_listview, 0);
        assertEquals("Charlie", LibraryPlaybackTest.playing());
    }

    @Test
    public void backFromASearchKeepsThePlayingSongAtItsPlaceInTheFullList() {
        MusicPlayerActivity activity = Device.launch().get();
        // While the search shows only Charlie, tapping it plays index 0 of the filtered list.
        LibraryPlaybackTest.search(activity, "ar", 1);
        LibraryPlaybackTest.tapAndRun(SongsFragment.Song_listview, 0);
        assertEquals(0, PlayerConstants.SONG_NUMBER);

        // Back must swap SONGS_LIST back to the full song_details and remap the index. Charlie
        // sits at 2 in the full order, so Next then plays Delta Blues at 3.
        activity.onBackPressed();
        assertSame(MusicPlayerActivity.song_details, PlayerConstants.SONGS_LIST);
        assertEquals(2, PlayerConstants.SONG_NUMBER);
        assertEquals("Charlie", LibraryPlaybackTest.playing());
        MusicPlayerActivity.Next.performClick();
        Device.runServices();
        assertEquals("Delta Blues", LibraryPlaybackTest.playing());
    }
}
