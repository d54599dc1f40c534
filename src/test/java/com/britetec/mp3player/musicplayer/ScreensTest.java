/*
 * Robolectric tests that drive the screens around the main list with real view events. Home tiles
 * and drawer entries switch the view pager or start activities and dialogs, and a Songs tab row's
 * popup menu shares, describes, sets a ringtone or deletes. The theme picker stores a choice, and
 * the sleep arc stops playback when it runs out. The static helpers drawerEntry, songMenu, dragArc
 * and findList are shared with ScreenRulesTest: they scroll a row into view, idle so slides and
 * popups settle, and then click or touch. Player state lives in static fields, so each test first
 * resets it along with the four standard songs.
 */
package com.britetec.mp3player.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britetec.mp3player.musicplayer.Activity.BackgroundActivity;
import com.britetec.mp3player.musicplayer.Activity.ExatraActivity;
import com.britetec.mp3player.musicplayer.Activity.HeadphoneActivity;
import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Activity.Setting_Activity;
import com.britetec.mp3player.musicplayer.Fragments.AllSongFragment;
import com.britetec.mp3player.musicplayer.Fragments.SongsFragment;
import com.britetec.mp3player.musicplayer.Object.Constant;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.Object.Preference;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;
import com.britetec.mp3player.musicplayer.setting.SettingManager;
import com.triggertrap.seekarc.SeekArc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The screens around the main list: home tiles, drawer, a song row's menu, theme chooser and sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void resetPlayer() {
        new LibraryPlaybackTest().resetPlayer();
        Device.standardSongs();
    }

    static Intent nextActivity(MusicPlayerActivity activity) {
        // Takes the next activity intent the shadow recorded. Each call consumes one, so calls
        // must follow the starts in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the drawer, taps its entry (1 to 10, as selectItem counts) and lets it close. */
    static void drawerEntry(MusicPlayerActivity activity, int entry) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        frames(drawer);
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        // setSelection scrolls the entry into view, but only visible rows have child views. The
        // child index is therefore the entry minus the first visible position: entry 8 with row 3
        // first visible is child 5.
        list.setSelection(entry);
        Device.idle(100);
        list.performItemClick(list.getChildAt(entry - list.getFirstVisiblePosition()), entry, entry);
        frames(drawer);
    }

    /** The frames of the drawer's slide, which the device draws (and so settles) one by one. */
    static void frames(DrawerLayout drawer) {
        // Each computeScroll advances the slide one step, and 60 frames of 16 ms cover about 960
        // ms of it.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            Device.idle(16);
        }
    }

    static void homeTile(MusicPlayerActivity activity, int id) {
        // The tiles live on page 0, so the pager is moved there first and left to settle before
        // and after the click.
        MusicPlayerActivity.viewPager.setCurrentItem(0);
        Device.idle(500);
        activity.findViewById(id).performClick();
        Device.idle(500);
    }

    /** Idle threads of scheduled executors, as the tabs' ad timers run on. */
    static int timerThreads() {
        int n = 0;
        // Scans every live thread's stack and counts frames in take on the executor's inner delay
        // queue class, matched by the end of its name.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                n += e.getClassName().endsWith("ScheduledThreadPoolExecutor$DelayedWorkQueue") && e.getMethodName().equals("take") ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void homeTilesOpenTheTabsTheThemesAndTheGift() {
        MusicPlayerActivity activity = Device.launch().get();
        // The count taken before the tabs are visited is the baseline the rebuilt tabs' timers
        // must fall back to.
        final int timers = timerThreads();
        int[] tiles = {R.id.llallsong, R.id.llalbum, R.id.llfolder, R.id.llartist};
        for (int i = 0; i < tiles.length; i++) {
            homeTile(activity, tiles[i]);
            // Tile i opens pager page i + 1, since the tabs follow the home page.
            assertEquals(i + 1, MusicPlayerActivity.viewPager.getCurrentItem());
        }
        MusicPlayerActivity.viewPager.setCurrentItem(0); // the tabs' views were rebuilt and dropped, their timers with them
        Device.idle(500);
        // Waits until the dropped tabs' timer threads are gone before more tiles are tapped.
        Device.waitFor(() -> timerThreads() == timers);
        homeTile(activity, R.id.lltheme);
        assertEquals(BackgroundActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
        homeTile(activity, R.id.lladgift);
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift.isShowing());
        assertNotNull(gift.findViewById(R.id.adView));
    }

    @Test
    public void drawerEntriesDoWhatSelectItemSays() {
        MusicPlayerActivity activity = Device.launch().get();
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        assertEquals(11, list.getAdapter().getCount()); // the header and ten entries
        // Entries 1 to 5 select pages 0 to 4. The order jumps around and visits 4 twice, so the
        // switches start from different pages.
        for (int entry : new int[]{2, 1, 3, 4, 5, 4}) {
            drawerEntry(activity, entry);
            assertEquals(entry - 1, MusicPlayerActivity.viewPager.getCurrentItem());
        }
        drawerEntry(activity, 6);
        assertEquals(BackgroundActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
        drawerEntry(activity, 7);
        assertEquals(ExatraActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
        drawerEntry(activity, 8);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.seek_sleep));
        ShadowDialog.getLatestDialog().dismiss();
        drawerEntry(activity, 9);
        // Entry 9 wraps a text share in a chooser, and the inner intent must carry the store link.
        Intent chooser = nextActivity(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.britetec.mp3player.musicplayer",
                share.getStringExtra(Intent.EXTRA_TEXT));
        drawerEntry(activity, 10);
        assertEquals(Setting_Activity.class.getName(), nextActivity(activity).getComponent().getClassName());
    }

    /** Taps the menu icon of a row of the Songs tab and picks the entry. */
    static void songMenu(int row, int entryId) {
        // Rows are reached as in drawerEntry: scroll the row in, then take the child at row minus
        // the first visible position.
        ListView rows = SongsFragment.Song_listview.getWrappedList();
        rows.setSelection(row);
        Device.idle(100);
        rows.getChildAt(row - rows.getFirstVisiblePosition()).findViewById(R.id.menu).performClick();
        Device.idle(200);
        // The row's menu shows as a popup window. Its entries are found in the content view and
        // matched by menu item id, not by position, so the menu's order may change.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView entries = findList(popup.getContentView());
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) entries.getAdapter().getItem(i)).getItemId() == entryId) {
                entries.performItemClick(entries.getChildAt(i), i, i);
            }
        }
        Device.idle(200);
    }

    static ListView findList(View view) {
        // Depth-first search that returns the first ListView, or null if there is none. Any other
        // view reached must be a ViewGroup, since it is cast to one.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            ListView list = findList(group.getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    static Uri mediaUri(String path) {
        // Looks the path up in the media store's audio table and builds the content uri from its
        // _ID. It returns null when no row has that path, which is how a deletion is checked.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
        Uri uri = c.moveToFirst() ? Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getString(0)) : null;
        c.close();
        return uri;
    }

    @Test
    public void songRowMenuSharesShowsSetsRingtoneAndDeletes() {
        MusicPlayerActivity activity = LibraryPlaybackTest.launchAndPlay(0);
        // Row 1 is Bravo Tune. Its path and media uri are taken now, before the last step deletes
        // it.
        String bravo = PlayerConstants.SONGS_LIST.get(1).path;
        Uri bravoUri = mediaUri(bravo);

        songMenu(1, R.id.Share);
        Intent chooser = nextActivity(activity);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share must send the media-store uri, not a file path.
        assertEquals(bravoUri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        songMenu(1, R.id.SongDetail);
        String detail = String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The details text must hold the title, another of the song's fields and 02:00, which is
        // Bravo Tune's two minutes as mm:ss.
        assertTrue(detail, detail.contains("Bravo Tune") && detail.contains("Bo Lee") && detail.contains("02:00"));

        songMenu(1, R.id.Setasringtone);
        // Set as ringtone must make that same uri the system's default ringtone.
        assertEquals(bravoUri, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        songMenu(1, R.id.DeleteSongFile);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Device.idle(1100);
        // After confirming, the file and its media-store row must be gone, the list must lose row
        // 1, and alpha Song, which was playing, must keep playing.
        assertFalse(new File(bravo).exists());
        assertEquals(null, mediaUri(bravo));
        assertEquals("[alpha Song, Charlie, Delta Blues]", LibraryPlaybackTest.shown(SongsFragment.Song_listview).toString());
        assertEquals("alpha Song", LibraryPlaybackTest.playing());
    }

    @Test
    public void headphoneListFirstStartedWithNoAdRowsTakesTheFirstSongAndASearchTypedWhileItLoads() {
        // IS_PURCHASED set to true keeps ad rows out of the list, so the adapter's count is songs
        // only.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SHARED_PREFS, 0).edit()
                .putBoolean(Constant.IS_PURCHASED, true).commit();
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask bodies are queued instead of run, so the search text can be typed before the
        // song list exists.
        ShadowPausedAsyncTask.overrideExecutor(loads::add); // the list loads when let
        AllSongFragment.allSongsAdapeter = null; // as in a new process
        Device.grantPermissions();
        Robolectric.buildActivity(HeadphoneActivity.class).setup();
        SearchView search = AllSongFragment.searchView;
        // The search is opened and "l" is typed while the load is still queued.
        search.findViewById(android.support.v7.appcompat.R.id.search_button).performClick();
        ((EditText) search.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setText("l");
        // Runs the queued load now. The adapter must then come up already filtered by "l", to
        // three rows.
        loads.get(0).run();
        Device.waitFor(() -> AllSongFragment.allSongsAdapeter != null && AllSongFragment.allSongsAdapeter.getItemCount() == 3);
        assertEquals(0, PlayerConstants.SONG_NUMBER); // Bravo Tune, first in the media store's order
        // The first song's path must also be stored under PATH.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Music/Jazz/Bravo Tune.mp3").getAbsolutePath(),
                Preference.getPath(RuntimeEnvironment.getApplication(), "PATH"));
    }

    @Test
    public void pickedThemeIsStoredAndShownOnReturn() {
        MusicPlayerActivity activity = Device.launch().get();
        drawerEntry(activity, 6);
        BackgroundActivity themes = Robolectric.buildActivity(BackgroundActivity.class, nextActivity(activity)).setup().get();
        RecyclerView grid = (RecyclerView) themes.findViewById(R.id.rv_theme);
        // Tapping cell 2 picks the third theme, which must close the picker and store
        // R.drawable.three.
        grid.getChildAt(2).performClick();
        assertTrue(themes.isFinishing());
        assertEquals(R.drawable.three, SharedPreferenceUtil.getInstance(activity).getKeyTheme());
        // onResume is called by hand because nothing really returns from the picker. It must
        // reread the stored theme.
        activity.onResume();
        View main = activity.findViewById(R.id.mainlayout);
        assertEquals(R.drawable.three, shadowOf(main.getBackground()).getCreatedFromResId());
    }

    /** Drags the sleep dialog's arc to the given clock angle (0 at twelve, clockwise). */
    static void dragArc(SeekArc arc, double degrees) {
        float cx = arc.getWidth() / 2f, cy = arc.getHeight() / 2f;
        // A point 100 px from the centre at the given angle, x = cx + 100 sin θ and y = cy − 100
        // cos θ. Screen y grows downward, so 0 degrees is straight up and 90 is to the right.
        float x = cx + (float) (100 * Math.sin(Math.toRadians(degrees)));
        float y = cy - (float) (100 * Math.cos(Math.toRadians(degrees)));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time act as a tap on the arc.
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItRunsOut() {
        MusicPlayerActivity activity = LibraryPlaybackTest.launchAndPlay(0);
        drawerEntry(activity, 8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekArc arc = (SeekArc) dialog.findViewById(R.id.seek_sleep);
        dragArc(arc, 15); // a twenty-fourth of 120 minutes
        assertEquals("5 minutes", ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        assertEquals(5, SettingManager.getSleepMode(activity));
        Device.runServices();
        // After 4 minutes playback is still on. Another 61 seconds passes the 5-minute mark, so
        // the song must then be paused and flagged as paused.
        Device.idle(4 * 60000);
        assertTrue(SongService.mp.isPlaying());
        Device.idle(61000);
        assertFalse(SongService.mp.isPlaying());
        assertTrue(PlayerConstants.SONG_PAUSED);
    }
}
