/*
 * Robolectric tests that open the equalizer screen from the main screen's panel icon and check
 * four things: its cover and play button toggle the shared player; a band bar and the bass
 * controls act on the effects on the player's audio session and show again when the screen is
 * reopened; the headset channel controls appear and act only while a headset is plugged; and the
 * play button is right when no song was found or the song was paused. Two shadows make the effects
 * usable. DeviceEffect passes the session through, so effect() can match an effect to
 * SongService.mp, and DeviceEqualizer supplies a five-band table. Each test starts from reset(),
 * and most play a song through LibraryPlaybackTest's helpers before open() builds the screen from
 * the intent the icon started.
 */
package com.britetec.mp3player.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.britetec.mp3player.musicplayer.Activity.ExatraActivity;
import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Fragments.RoundView_Fragment;
import com.britetec.mp3player.musicplayer.Object.Constant;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/** The equalizer screen, opened from the playing main screen: cover, button, effects and headset channels. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerScreenTest.DeviceEffect.class, EqualizerScreenTest.DeviceEqualizer.class})
public class EqualizerScreenTest {

    /** Robolectric's shadow misses SDK 35's native_setup; passed on, effects know their session. */
    @Implements(AudioEffect.class)
    public static class DeviceEffect extends ShadowAudioEffect {
        /**
         * Robolectric calls this SDK 35 form of native_setup. It forwards to the shorter form
         * ShadowAudioEffect provides, so the session argument is recorded and getAudioSession
         * later returns it, while deviceType, address, source and probe are dropped.
         */
        @Implementation
        protected int native_setup(Object self, String type, String uuid, int priority, int session, int deviceType,
                                   String address, int[] id, Object[] desc, Parcel source, boolean probe) {
            return native_setup(self, type, uuid, priority, session, id, desc, null);
        }
    }

    /** The usual 5-band equalizer (+-15 dB); Robolectric's knows only the counts of bands and presets. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends DeviceEffect {
        /**
         * Answers the default-value reads Equalizer makes through parameter buffers. The key's
         * first int is the parameter id, and for per-band parameters its second int is the band
         * index; the reply is a native-order buffer flipped to the bytes written.
         */
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            ByteBuffer v = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
            // order() changes the key buffer itself, so the band index read at offset 4 below also
            // uses native order.
            int param = key.order(ByteOrder.nativeOrder()).getInt(0);
            if (param == Equalizer.PARAM_LEVEL_RANGE) {
                // Two shorts, low then high, in millibels, so a bar at its max maps to 1500, as
                // the first test checks.
                v.putShort((short) -1500).putShort((short) 1500);
            } else if (param == Equalizer.PARAM_CENTER_FREQ) {
                // Center frequencies are given in milliHertz, so band 2 gives 910 * 1000 = 910000.
                // A band index outside 0..4 throws ArrayIndexOutOfBoundsException.
                v.putInt(new int[]{60, 230, 910, 3600, 14000}[key.getInt(4)] * 1000);
            } else {
                v.putShort((short) (param == Equalizer.PARAM_NUM_BANDS ? 5 : 0)); // no presets, bands at 0
            }
            // flip sets the limit to what was written and the position to 0 for the reader: four
            // bytes for the range and the frequency, two for the single short.
            return Optional.of((ByteBuffer) v.flip());
        }
    }

    // Runs LibraryPlaybackTest's reset of the static player state, then drops the cached
    // preference handles so Constant opens them again on this test's application, before the four
    // standard songs are loaded.
    @Before
    public void reset() {
        new LibraryPlaybackTest().resetPlayer();
        Constant.sp = null; // cached from an earlier test's application
        Constant.editor = null;
        Device.standardSongs();
    }

    /** Opens the screen by the panel's equalizer icon. */
    private static ActivityController<ExatraActivity> open(MusicPlayerActivity main) {
        main.findViewById(R.id.ivEquilizer).performClick();
        // The click only records an intent in Robolectric. getNextStartedActivity takes it off the
        // queue, and buildActivity with setup runs the new screen through create, start and
        // resume.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<ExatraActivity> screen = Robolectric.buildActivity(ExatraActivity.class, intent).setup();
        // Lets 200 ms of the screen's pending work run before callers read its views.
        Device.idle(200);
        return screen;
    }

    // True when the play/pause button's drawable was created from ic_play, which the tests read as
    // playback paused.
    private static boolean buttonShowsPlay(Activity screen) {
        ImageButton button = (ImageButton) screen.findViewById(R.id.btn_play_pause);
        return shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.ic_play;
    }

    private static <T extends AudioEffect> T effect(Class<T> type) {
        // Scans every effect Robolectric has created and keeps the first of the given type on the
        // current player's session, so effects left on an earlier player's session are skipped. If
        // none is found, the test fails with an AssertionError.
        for (AudioEffect e : ShadowAudioEffect.getAudioEffects()) {
            if (type.isInstance(e) && ((ShadowAudioEffect) Shadow.extract(e)).getAudioSession()
                    == SongService.mp.getAudioSessionId()) {
                return type.cast(e);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void coverAndButtonTogglePlaybackAndTheEqualizerActsOnThePlayerAndIsKept() {
        MusicPlayerActivity main = LibraryPlaybackTest.launchAndPlay(2);
        main.selectItem(7, null, false);
        // This assert takes the intent that menu item 7 started off the queue, so open() then gets
        // the one started by the panel icon.
        assertEquals(ExatraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ExatraActivity screen = open(main).get();
        // Row 2 is playing, so the button shows pause, not play.
        assertTrue(!buttonShowsPlay(screen));

        // Tapping the cover pauses: the player stops, the button switches to play and the cover
        // stops rotating.
        RoundView_Fragment.mpv.performClick();
        assertTrue(!SongService.mp.isPlaying() && buttonShowsPlay(screen) && !RoundView_Fragment.mpv.isRotating());
        assertTrue(LibraryPlaybackTest.shows(MusicPlayerActivity.Play)); // the player screen behind follows
        RoundView_Fragment.mpv.performClick();
        assertTrue(SongService.mp.isPlaying() && !buttonShowsPlay(screen) && RoundView_Fragment.mpv.isRotating());
        screen.findViewById(R.id.btn_play_pause).performClick();
        assertTrue(!SongService.mp.isPlaying() && buttonShowsPlay(screen));
        screen.findViewById(R.id.btn_play_pause).performClick();
        assertTrue(SongService.mp.isPlaying() && !buttonShowsPlay(screen));

        // The bar of band 1 (labels and bars alternate) to the top; bass on, then to the middle.
        SeekBar band = (SeekBar) ((ViewGroup) screen.findViewById(R.id.ll_bands)).getChildAt(3);
        // Max progress is the top of the ±1500 millibel range DeviceEqualizer gives, so band 1
        // reads 1500.
        band.setProgress(band.getMax());
        assertEquals(1500, effect(Equalizer.class).getBandLevel((short) 1));
        // Switches bass boost on before the bass bar is dragged.
        screen.findViewById(R.id.sw_bass).performClick();
        SeekBar bass = (SeekBar) screen.findViewById(R.id.sb_bass);
        // A down and up at half the width sets the bar near its middle. On BassBoost's 0..1000
        // strength scale that is about 500, checked within 60.
        LibraryPlaybackTest.touch(bass, MotionEvent.ACTION_DOWN, bass.getWidth() / 2f);
        LibraryPlaybackTest.touch(bass, MotionEvent.ACTION_UP, bass.getWidth() / 2f);
        int strength = bass.getProgress();
        assertEquals(500, strength, 60);
        BassBoost boost = effect(BassBoost.class);
        // The strength is checked three ways: the BassBoost on the player's session is enabled,
        // and Constant's stored flag and strength match the bar.
        assertTrue(boost.getEnabled() && Constant.getIsBassEnable(screen) && Constant.getBass(screen) == strength);
        assertEquals(strength, boost.getRoundedStrength());
        // Finishing and reopening builds a new screen, which can only show values kept outside the
        // finished one.
        screen.finish();
        screen = open(main).get(); // reopened: the bars show what was set
        assertEquals(band.getMax(), ((SeekBar) ((ViewGroup) screen.findViewById(R.id.ll_bands)).getChildAt(3)).getProgress());
        assertEquals(strength, ((SeekBar) screen.findViewById(R.id.sb_bass)).getProgress());
        assertTrue(((Checkable) screen.findViewById(R.id.sw_bass)).isChecked());
    }

    @Test
    public void headsetChannelsShowAndActOnlyWhileAHeadsetIsPlugged() {
        MusicPlayerActivity main = LibraryPlaybackTest.launchAndPlay(2);
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG);
        // Counts the plug receivers registered before the screen opens; the last assert must
        // return to this number.
        int receivers = shadowOf(main.getApplication()).getReceiversForIntent(plug).size();
        ActivityController<ExatraActivity> closing = open(main);
        ExatraActivity screen = closing.get();
        View channels = screen.findViewById(R.id.ll_headset);
        // With no headset plugged at open, the channel row stays hidden and a toast asks for one.
        assertEquals(View.GONE, channels.getVisibility());
        assertTrue(ShadowToast.showedToast("Please attach HeadPhone to see options"));

        // A plug broadcast with state 1 shows the row. Each channel button then silences the other
        // side; left gives volumes 1 and 0.
        LibraryPlaybackTest.send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(View.VISIBLE, channels.getVisibility());
        screen.findViewById(R.id.volLeft).performClick();
        assertVolume(1, 0);
        screen.findViewById(R.id.volRight).performClick();
        assertVolume(0, 1);

        // Unplugging hides the row again and puts both channels back to full volume.
        LibraryPlaybackTest.send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertEquals(View.GONE, channels.getVisibility());
        assertVolume(1, 1);

        closing.pause().stop().destroy(); // the closed screen leaves no receiver behind to act on a plug
        // The same plug intent now carries state 1 and is sent after destroy; the receiver count
        // for it must equal the count taken at the start.
        LibraryPlaybackTest.send(plug.putExtra("state", 1));
        assertEquals(receivers, shadowOf(main.getApplication()).getReceiversForIntent(plug).size());
    }

    private static void assertVolume(float left, float right) {
        // A delta of 0 requires the exact volume the shadow player recorded.
        assertEquals(left, shadowOf(SongService.mp).getLeftVolume(), 0);
        assertEquals(right, shadowOf(SongService.mp).getRightVolume(), 0);
    }

    @Test
    public void openingTheScreenWhenPlayFoundNoSongShowsPlay() {
        // Deleting every media row leaves the play button no song to start.
        RuntimeEnvironment.getApplication().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        MusicPlayerActivity main = Device.launch().get();
        MusicPlayerActivity.btn_play.performClick();
        Device.runServices();
        assertTrue(buttonShowsPlay(open(main).get()));
    }

    @Test
    public void openingTheScreenWhilePausedLeavesTheSongReadyToPlayFromTheCover() {
        MusicPlayerActivity main = LibraryPlaybackTest.launchAndPlay(2);
        shadowOf(SongService.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device does
        MusicPlayerActivity.btn_Pause.performClick();
        // The position at pause is kept to show that the cover's tap resumes rather than restarts;
        // 300 ms allows for playback between the calls.
        int at = SongService.mp.getCurrentPosition();
        ExatraActivity screen = open(main).get();
        assertTrue(buttonShowsPlay(screen));

        RoundView_Fragment.mpv.performClick();
        assertTrue(SongService.mp.isPlaying() && !buttonShowsPlay(screen));
        assertEquals(at, SongService.mp.getCurrentPosition(), 300);
    }
}
