/*
 * Robolectric tests of the main player screen's jobs. They cover the Songs, Albums, Artists and
 * Folders tabs, search, the mini player and sliding panel, notification and media-button
 * broadcasts, phone and headset broadcasts, opening a file from another app, permissions, the
 * progress monitor, the rating dialog and pushed messages. The static helpers here are also used
 * by the other screen tests: launchAndPlay and tapAndRun drive a row tap through to the service,
 * playing() checks the song the player actually holds, and send() and sendAction() deliver a
 * broadcast and then run any service it started. Because the player state lives in static fields,
 * resetPlayer runs before each test here and is called by the other test classes too.
 */
package com.britetec.mp3player.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Adapter.AlbumDetailAdapter;
import com.britetec.mp3player.musicplayer.Adapter.FolderAdapter;
import com.britetec.mp3player.musicplayer.Adapter.SongDetailAdapter;
import com.britetec.mp3player.musicplayer.Fragments.AlbumFragment;
import com.britetec.mp3player.musicplayer.Fragments.ArtistFragment;
import com.britetec.mp3player.musicplayer.Fragments.FolderFragment;
import com.britetec.mp3player.musicplayer.Fragments.SongsFragment;
import com.britetec.mp3player.musicplayer.Object.Constant;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;
import com.britetec.mp3player.musicplayer.Object.Utils;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.NotificationBroadcast;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;
import com.britetec.mp3player.musicplayer.gcm.CommonUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The main screen's jobs, each run from the launch on the four songs of Device.standardSongs(). */
@RunWith(RobolectricTestRunner.class)
public class LibraryPlaybackTest {

    /** The player state is static and outlives a test. */
    @Before
    public void resetPlayer() {
        // Fresh empty lists replace the ones the app holds statically, so no earlier test's songs,
        // search results or tab contents remain.
        PlayerConstants.SONGS_LIST = new ArrayList<>();
        PlayerConstants.SEARCH_LIST = new ArrayList<>();
        PlayerConstants.FOLDER_LIST = new ArrayList<>();
        PlayerConstants.ALBUM_LIST = new ArrayList<>();
        PlayerConstants.ARTIST_LIST = new ArrayList<>();
        // Back to the first song, paused, with repeat and shuffle off in both places the code
        // keeps them.
        PlayerConstants.SONG_NUMBER = 0;
        PlayerConstants.SONG_PAUSED = true;
        PlayerConstants.SONG_REPEAT = false;
        PlayerConstants.SHUFFLE = false;
        PlayerConstants.isIntent = false;
        SongService.shuffle = false;
        // Dropping the reference keeps SongService.mp from pointing at a previous test's player,
        // and the panel is marked closed.
        SongService.mp = null;
        MusicPlayerActivity.isslideopen = false;
    }

    // ---- helpers ----

    /** Launches, shows the Songs tab and taps its row. */
    static MusicPlayerActivity launchAndPlay(int row) {
        // Page 1 of the pager is the Songs tab, and 500 ms lets it fill before the tap. Rows sort
        // ignoring case, so 0 is alpha Song, 1 Bravo Tune, 2 Charlie and 3 Delta Blues.
        MusicPlayerActivity activity = Device.launch().get();
        MusicPlayerActivity.viewPager.setCurrentItem(1);
        Device.idle(500);
        tapAndRun(SongsFragment.Song_listview, row);
        return activity;
    }

    static void tap(StickyListHeadersListView list, int position) {
        // The click goes to the wrapped ListView. The child index is the position less the first
        // visible one, so the row must be on screen, and the same number is passed as both
        // position and id.
        ListView rows = list.getWrappedList();
        rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, position);
        Device.idle(100);
    }

    static void tapAndRun(StickyListHeadersListView list, int position) {
        tap(list, position);
        // Runs the service the tap started, then waits 1100 ms for playback to begin.
        Device.runServices();
        Device.idle(1100);
    }

    static List<String> shown(StickyListHeadersListView list) {
        // Reads every adapter item as a Song_Detail title, including rows off screen; an adapter
        // holding other items would throw ClassCastException.
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((Song_Detail) adapter.getItem(i)).title);
        }
        return titles;
    }

    /** The fast-scroll sections of a tab's adapter, each with its first row, checked to map back. */
    static String sections(SectionIndexer indexer) {
        Object[] sections = indexer.getSections();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < sections.length; i++) {
            // Each section's first row must map back to the same section. The result joins each
            // name with its row, for example A0 B1 C2 D3 for the four songs.
            int row = indexer.getPositionForSection(i);
            assertEquals(i, indexer.getSectionForPosition(row));
            all.append(sections[i]).append(row).append(' ');
        }
        return all.toString().trim();
    }

    /** The two lines of each row on screen. */
    static List<String> rows(StickyListHeadersListView list) {
        // Reads only the children laid out now, each as its name, a slash and its artist line.
        ListView rows = list.getWrappedList();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            lines.add(((TextView) row.findViewById(R.id.textViewSongName)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.textViewArtist)).getText());
        }
        return lines;
    }

    /** The list of the single page shown after tapping an album, artist or folder. */
    static StickyListHeadersListView singleList() {
        // After an album, artist or folder tap, the pager holds a single page, so child 0 is that
        // page.
        return (StickyListHeadersListView) MusicPlayerActivity.viewPager.getChildAt(0).findViewById(R.id.list);
    }

    /** Opens the toolbar's search and types text, then waits until the Songs tab shows count rows. */
    static SearchView search(MusicPlayerActivity activity, String text, final int count) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // The search button expands the view before its text field takes the query.
        searchView.findViewById(android.support.v7.appcompat.R.id.search_button).performClick();
        ((EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setText(text);
        waitForRows(count);
        return searchView;
    }

    static void waitForRows(final int count) {
        Device.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Counts adapter items, not visible rows; Device.waitFor repeats the check until
                // it holds.
                return ((ListAdapter) SongsFragment.Song_listview.getAdapter()).getCount() == count;
            }
        });
    }

    static String playing() {
        // Besides asserting that the player runs, the duration check ties SONG_NUMBER to the file
        // actually loaded, so an index pointing at another song fails here.
        assertTrue(SongService.mp.isPlaying());
        Song_Detail song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
        assertEquals(song.duration, SongService.mp.getDuration());
        return song.title;
    }

    static Notification notification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The tests expect the player's notification under id 1111; this is null when none is
        // posted.
        return shadowOf(nm).getNotification(1111);
    }

    static boolean shows(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and y is the vertical middle, so only x picks the
        // spot on a bar.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    static void send(Intent intent) {
        // The 10 ms idle lets receivers run; runServices then handles any service they started.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Device.idle(10);
        Device.runServices();
    }

    static void sendAction(String name) {
        send(new Intent("com.tutorialsface.audioplayer." + name).setClass(RuntimeEnvironment.getApplication(), NotificationBroadcast.class));
    }

    // ---- jobs ----

    @Test
    public void songsTabHasLetterHeadersAndATapPlaysIntoMiniPlayerAndNotification() {
        Device.standardSongs();
        launchAndPlay(2);

        // Header ids are the char codes of first letters read ignoring case, so alpha Song gives A
        // and the four rows give ABCD.
        se.emilsjolander.stickylistheaders.StickyListHeadersAdapter adapter = SongsFragment.Song_listview.getAdapter();
        StringBuilder headers = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            headers.append((char) adapter.getHeaderId(i));
        }
        assertEquals("ABCD", headers.toString());
        // A new SongDetailAdapter over the same song_details list gives one section per letter,
        // each at its own row.
        assertEquals("A0 B1 C2 D3", sections(new SongDetailAdapter(MusicPlayerActivity.context, MusicPlayerActivity.song_details)));
        assertEquals("Charlie", playing());
        assertEquals("Charlie", MusicPlayerActivity.song_name.getText().toString());
        assertEquals("Bo Lee", MusicPlayerActivity.song_artist.getText().toString());
        // For Charlie, the mini player's image is the start_up_icon2 resource.
        assertEquals(R.drawable.start_up_icon2, shadowOf(MusicPlayerActivity.album_image.getDrawable()).getCreatedFromResId());
        assertTrue(shows(MusicPlayerActivity.btn_Pause));
        assertEquals("Charlie", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bo Lee", notification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void playerPlaysPausesStepsTogglesAndSeeks() {
        Device.standardSongs();
        MusicPlayerActivity activity = launchAndPlay(2);
        activity.findViewById(R.id.upperLayout).performClick();
        // Sixty 16 ms frames, each followed by computeScroll, drive the panel's slide to EXPANDED.
        for (int i = 0; i < 60; i++) {
            Device.idle(16);
            MusicPlayerActivity.slidingLayout.computeScroll();
        }
        assertEquals("EXPANDED", String.valueOf(MusicPlayerActivity.slidingLayout.getPanelState()));

        // The mini player's buttons and the panel's Pause and Play must all act on the same
        // player.
        MusicPlayerActivity.btn_Pause.performClick();
        assertFalse(SongService.mp.isPlaying());
        MusicPlayerActivity.btn_play.performClick();
        assertTrue(SongService.mp.isPlaying());
        MusicPlayerActivity.Pause.performClick();
        assertTrue(!SongService.mp.isPlaying() && shows(MusicPlayerActivity.Play));
        MusicPlayerActivity.Play.performClick();
        assertTrue(SongService.mp.isPlaying() && shows(MusicPlayerActivity.Pause));
        // Holding the tuner pauses and releasing it resumes; both the flag and the player are
        // checked.
        touch(MusicPlayerActivity.ivTuner, MotionEvent.ACTION_DOWN, 10);
        assertTrue(PlayerConstants.SONG_PAUSED && !SongService.mp.isPlaying());
        touch(MusicPlayerActivity.ivTuner, MotionEvent.ACTION_UP, 10);
        assertTrue(!PlayerConstants.SONG_PAUSED && SongService.mp.isPlaying());

        // From Charlie in the sorted list, Next gives Delta Blues, then wraps to alpha Song, and
        // Previous goes back to Delta Blues; the mini player's name follows.
        MusicPlayerActivity.Next.performClick();
        Device.runServices();
        assertEquals("Delta Blues", playing());
        MusicPlayerActivity.Next.performClick();
        Device.runServices();
        assertEquals("alpha Song", playing());
        MusicPlayerActivity.Previous.performClick();
        Device.runServices();
        assertEquals("Delta Blues", playing());
        assertEquals("Delta Blues", MusicPlayerActivity.song_name.getText().toString());

        // Shuffle and repeat turn on together in PlayerConstants and SongService, and each icon is
        // swapped for its filled one. Tapping the filled icons turns them off again.
        MusicPlayerActivity.Shuffle.performClick();
        MusicPlayerActivity.Repeat.performClick();
        assertTrue(PlayerConstants.SHUFFLE && SongService.shuffle && PlayerConstants.SONG_REPEAT);
        assertTrue(shows(MusicPlayerActivity.Shuffle_fill) && !shows(MusicPlayerActivity.Shuffle));
        assertTrue(shows(MusicPlayerActivity.Repeat_fill) && !shows(MusicPlayerActivity.Repeat));
        MusicPlayerActivity.Shuffle_fill.performClick();
        MusicPlayerActivity.Repeat_fill.performClick();
        assertTrue(!PlayerConstants.SHUFFLE && !SongService.shuffle && !PlayerConstants.SONG_REPEAT);
        assertTrue(shows(MusicPlayerActivity.Shuffle) && shows(MusicPlayerActivity.Repeat));

        // Dragging to the middle of the bar seeks to the middle of the song playing (3:00).
        final SeekBar bar = MusicPlayerActivity.seekBar;
        // Waits until the bar's max is the song's 180000 ms before dragging.
        Device.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bar.getMax() == 180000;
            }
        });
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        Device.idle(10);
        // Half of 180000 is 90000; the 5000 ms allowance covers where the touch lands and playback
        // since.
        assertEquals(90000, SongService.mp.getCurrentPosition(), 5000);
    }

    @Test
    public void searchFiltersSongsTabPlaysTheTappedResultsAndBackRestoresTheList() {
        Device.standardSongs();
        MusicPlayerActivity activity = Device.launch().get();
        // L matches three titles ignoring case, and the pager moves to the Songs tab to show them.
        search(activity, "L", 3);
        assertEquals(1, MusicPlayerActivity.viewPager.getCurrentItem());
        assertEquals("[alpha Song, Charlie, Delta Blues]", shown(SongsFragment.Song_listview).toString());

        // Positions refer to the filtered rows: 1 is Charlie and 2 is Delta Blues.
        tapAndRun(SongsFragment.Song_listview, 1);
        assertEquals("Charlie", playing());
        tapAndRun(SongsFragment.Song_listview, 2);
        assertEquals("Delta Blues", playing());

        // Back closes the search, and the tab holds all four songs again.
        activity.onBackPressed();
        waitForRows(4);
        assertEquals("[alpha Song, Bravo Tune, Charlie, Delta Blues]", shown(SongsFragment.Song_listview).toString());
    }

    @Test
    public void albumsTabOpensAnAlbumPlaysAndBackReturnsToAlbums() {
        Device.standardSongs();
        MusicPlayerActivity activity = Device.launch().get();
        // Page 2 is the Albums tab, with one row per album and its artist, sorted by name.
        MusicPlayerActivity.viewPager.setCurrentItem(2);
        Device.idle(500);
        assertEquals("[Nights / Bo Lee, Rivers / Ann Ray]", rows(AlbumFragment.Song_listview).toString());
        // The adapter is built here over ARTIST_LIST in ALBUM mode; the two albums give sections N
        // and R at rows 0 and 1.
        assertEquals("N0 R1", sections(new AlbumDetailAdapter(activity, PlayerConstants.ARTIST_LIST, Constant.SONG_LIST.ALBUM)));

        // Opening Rivers hides the tabs and lists its two songs in sorted order, and position 1
        // plays Delta Blues.
        tap(AlbumFragment.Song_listview, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.sliding_tabs).getVisibility());
        assertEquals("[alpha Song, Delta Blues]", shown(singleList()).toString());
        tapAndRun(singleList(), 1);
        assertEquals("Delta Blues", playing());

        // Back restores the tabs on the Albums page.
        activity.onBackPressed();
        Device.idle(500);
        assertTrue(shows(activity.findViewById(R.id.sliding_tabs)));
        assertEquals(2, MusicPlayerActivity.viewPager.getCurrentItem());
    }

    @Test
    public void artistsTabCountsAlbumsAndSongsOpensAnArtistAndPlays() {
        Device.standardSongs();
        MusicPlayerActivity activity = Device.launch().get();
        // Page 4 is the Artists tab, where each row counts the artist's albums and songs.
        MusicPlayerActivity.viewPager.setCurrentItem(4);
        Device.idle(500);
        assertEquals("[Ann Ray / 1 Albums, 2 Songs, Bo Lee / 1 Albums, 2 Songs]", rows(ArtistFragment.Song_listview).toString());

        // Row 1 is Bo Lee, whose songs are Bravo Tune and Charlie.
        tap(ArtistFragment.Song_listview, 1);
        assertEquals("[Bravo Tune, Charlie]", shown(singleList()).toString());
        tapAndRun(singleList(), 0);
        assertEquals("Bravo Tune", playing());

        // Back returns to the Artists page.
        activity.onBackPressed();
        Device.idle(500);
        assertEquals(4, MusicPlayerActivity.viewPager.getCurrentItem());
    }

    @Test
    public void foldersTabListsSongFoldersOpensOneAndPlays() {
        Device.standardSongs();
        Device.launch();
        // Page 3 is the Folders tab. Each row shows the folder name in lower case and its full
        // path, ending in Music/Jazz or Music/Rock.
        MusicPlayerActivity.viewPager.setCurrentItem(3);
        Device.idle(500);
        List<String> folders = rows(FolderFragment.Song_listview);
        assertEquals(2, folders.size());
        assertTrue(folders.get(0), folders.get(0).startsWith("jazz / ") && folders.get(0).endsWith("/Music/Jazz"));
        assertTrue(folders.get(1), folders.get(1).startsWith("rock / ") && folders.get(1).endsWith("/Music/Rock"));
        // Both folders fall in a single section, named by a slash, that starts at row 0.
        assertEquals("/0", sections(new FolderAdapter(MusicPlayerActivity.context, PlayerConstants.FOLDER_LIST)));

        // Jazz holds Bravo Tune and Charlie, and position 1 plays Charlie.
        tap(FolderFragment.Song_listview, 0);
        assertEquals("[Bravo Tune, Charlie]", shown(singleList()).toString());
        tapAndRun(singleList(), 1);
        assertEquals("Charlie", playing());
    }

    @Test
    public void notificationAndMediaButtonsActOnPlayerAndScreen() {
        Device.standardSongs();
        // Row 0 is alpha Song. The pause and play broadcasts must switch the screen's button as
        // well as the player.
        launchAndPlay(0);
        sendAction("pause");
        assertTrue(!SongService.mp.isPlaying() && shows(MusicPlayerActivity.btn_play));
        sendAction("play");
        assertTrue(SongService.mp.isPlaying() && shows(MusicPlayerActivity.btn_Pause));
        // previous wraps from the first song to the last, Delta Blues, and next wraps back to
        // alpha Song, updating both the screen and the notification.
        sendAction("previous");
        assertEquals("Delta Blues", playing());
        sendAction("next");
        assertEquals("alpha Song", playing());
        assertEquals("alpha Song", MusicPlayerActivity.song_name.getText().toString());
        assertEquals("alpha Song", notification().extras.getString(Notification.EXTRA_TITLE));

        // The one intent is reused, and each putExtra replaces the key event. Play/pause pauses,
        // then next moves from alpha Song to Bravo Tune.
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(RuntimeEnvironment.getApplication(), NotificationBroadcast.class);
        send(button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertFalse(SongService.mp.isPlaying());
        send(button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        assertEquals("Bravo Tune", playing());

        // Close: the service is stopped (Android then destroys it) and the notification goes.
        sendAction("delete");
        // delete stops SongService, seen as the next stopped service, and the notification is
        // cancelled.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(notification());
        // With the reported running-service list emptied, a SongService that is created and then
        // destroyed leaves mp null and the screen on its play button.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<ActivityManager.RunningServiceInfo>());
        Robolectric.buildService(SongService.class).create().destroy();
        assertNull(SongService.mp);
        assertTrue(shows(MusicPlayerActivity.btn_play));
    }

    @Test
    public void ringingPausesAndIdleResumes() {
        Device.standardSongs();
        launchAndPlay(0);
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Ringing pauses both the player and the flag and shows play; the same intent with the
        // idle state resumes.
        send(call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertTrue(!SongService.mp.isPlaying() && PlayerConstants.SONG_PAUSED && shows(MusicPlayerActivity.btn_play));
        send(call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertTrue(SongService.mp.isPlaying() && !PlayerConstants.SONG_PAUSED && shows(MusicPlayerActivity.btn_Pause));
    }

    @Test
    public void headsetFlagFollowsThePlug() {
        Device.standardSongs();
        Device.launch();
        // State 1 sets the plugged flag, and state 0 clears it.
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertTrue(PlayerConstants.IS_HEADPHONE_PLUGGED);
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertFalse(PlayerConstants.IS_HEADPHONE_PLUGGED);
    }

    @Test
    public void openingAnAudioFileFromAnotherAppPlaysIt() {
        Device.standardSongs();
        // Adds a fifth song, 90000 ms long, in Download; its path is the file opened below.
        String path = Device.addSong("Download", "Zulu", "Cy Dee", "Solo", 3, 90000);
        // The media store lists Élan before éclair; the player's sort, which ignores case, after it.
        for (String[] names : new String[][]{{"Zulu", "Élan"}, {"Delta Blues", "éclair"}}) {
            // Each pair renames a song by its title column, and the check on the path below ties
            // the entry played to the opened file.
            ContentValues title = new ContentValues();
            title.put("title", names[1]);
            RuntimeEnvironment.getApplication().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, title, "title = ?", new String[]{names[0]});
        }
        Device.grantPermissions();
        // ACTION_VIEW with a file URI; the test waits until the pager has an adapter before
        // running the service.
        Robolectric.buildActivity(MusicPlayerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path)))).setup();
        Device.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MusicPlayerActivity.viewPager.getAdapter() != null;
            }
        });
        Device.runServices();
        Device.idle(1100);
        // Élan plays, and its SONGS_LIST entry is the opened file.
        assertEquals("Élan", playing());
        assertEquals(path, PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).path);
        assertEquals("Élan", MusicPlayerActivity.song_name.getText().toString());
    }

    @Test
    public void deniedStorageClosesTheApp() {
        Device.standardSongs();
        // Every other permission is granted, so the only request is for storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.GET_ACCOUNTS, android.Manifest.permission.RECORD_AUDIO);
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals("[android.permission.WRITE_EXTERNAL_STORAGE]", Arrays.toString(asked.requestedPermissions));
        // Answering the request with a denial finishes the activity.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aClosedScreenStopsItsMonitorAndAReopenedOneFollowsTheSongPlaying() throws Exception {
        Device.standardSongs();
        Thread.sleep(1500); // earlier tests' progress loops end with their player
        ActivityController<MusicPlayerActivity> first = Device.launch();
        MusicPlayerActivity.viewPager.setCurrentItem(1);
        Device.idle(500);
        tapAndRun(SongsFragment.Song_listview, 2);
        // Closing the first screen must shut down its progress monitor, read through reflection
        // from the private executor field.
        first.pause().stop().destroy();
        java.lang.reflect.Field monitor = MusicPlayerActivity.class.getDeclaredField("myScheduledExecutorService");
        monitor.setAccessible(true);
        assertTrue(((java.util.concurrent.ExecutorService) monitor.get(first.get())).isShutdown());
        Thread.sleep(1500); // the closed screen's progress loop ends

        SongService.mp.pause(); // the position holds still, so the seek bar can match it exactly
        Device.launch();
        // A new screen's seek bar must reach the paused player's exact position.
        Device.waitFor(() -> MusicPlayerActivity.seekBar.getProgress() == SongService.mp.getCurrentPosition());
    }

    @Test
    public void backAtTheTopAsksForARatingUntilRated() {
        Device.standardSongs();
        MusicPlayerActivity activity = Device.launch().get();
        // Back on the top screen shows the rating dialog, with Exit and Rate 5 Star.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Rate 5 Star", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Rating stores is_rate as 1 and opens the store page URI built from this package's name.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle(10);
        assertEquals("1", Utils.getFromUserDefaults(activity, "is_rate"));
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());

        // Once rated, back shows no new dialog and the activity finishes.
        activity.onBackPressed();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushedMessageReachesTheActivity() {
        Device.standardSongs();
        MusicPlayerActivity activity = Device.launch().get();
        // No wake lock exists before the message arrives.
        assertNull(ShadowPowerManager.getLatestWakeLock());
        // After the message and 10 ms idle, a wake lock exists but is no longer held.
        CommonUtilities.displayMessage(activity, "New songs");
        Device.idle(10);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(wakeLock);
        assertFalse(wakeLock.isHeld());
    }
}
