/*
 * Shows a now-playing bar above AllSongFragment and keeps it current from broadcasts. While the
 * screen is resumed, updateReceiver listens for "SONG.CHANGE" and ACTION_HEADSET_PLUG and calls
 * the static updateUI. updateUI reads SongService.mp and PlayerConstants' paused flag, headset
 * flag, song list and index. The bar views are static so updateUI can be called without an
 * instance. onDestroy nulls them, which makes updateUI return at once.
 */
package com.britetec.mp3player.musicplayer.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetec.mp3player.musicplayer.Fragments.AllSongFragment;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;
import com.britetec.mp3player.musicplayer.R;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;

/**
 * Headphone screen: a now-playing bar (song, play state, whether a headset is plugged) above the
 * list of all songs.
 */
public class HeadphoneActivity extends AppCompatActivity {

    // Null while the screen does not exist, so updateUI then does nothing.
    static TextView textSong, textHeadset;
    static ImageView ivPlayState;

    /**
     * Registered in onResume and unregistered in onPause, so it only acts while the screen is in
     * front. A headset broadcast passes false, which leaves the title as it is.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A headset change reaches the player's receiver, which sets IS_HEADPHONE_PLUGGED, first.
            updateUI(!Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headphone);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_headphone);
        setSupportActionBar(toolbar);

        textSong = (TextView) findViewById(R.id.textHeadphoneSong);
        textHeadset = (TextView) findViewById(R.id.textHeadphoneState);
        ivPlayState = (ImageView) findViewById(R.id.ivHeadphonePlayState);

        // On recreation the fragment manager restores the song list itself, so it is added only on
        // first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.headphone_container, new AllSongFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("SONG.CHANGE");
        // ACTION_HEADSET_PLUG is a sticky broadcast, so registering can deliver the last one
        // straight away and refresh the headset line.
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(updateReceiver, filter);
        // Broadcasts sent while the screen was paused were missed, so everything, title included,
        // is refreshed here.
        updateUI(true);
    }

    @Override
    protected void onPause() {
        // Must pair with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(updateReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // With these null, updateUI does nothing, and the statics no longer point at the destroyed
        // activity's views.
        textSong = null;
        textHeadset = null;
        ivPlayState = null;
        super.onDestroy();
    }

    /**
     * Shows the play state and the headset state, and with songChanged also the current song's
     * title.
     */
    public static void updateUI(boolean songChanged) {
        // Only textSong is checked because all three views are set together in onCreate and
        // cleared together in onDestroy.
        if (textSong == null) {
            return;
        }
        // Playing means a player exists and PlayerConstants.SONG_PAUSED is false.
        boolean playing = SongService.mp != null && !PlayerConstants.SONG_PAUSED;
        ivPlayState.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
        textHeadset.setText(PlayerConstants.IS_HEADPHONE_PLUGGED ? R.string.title_headset_plugged : R.string.title_headset_unplugged);
        // When songChanged is false, the title keeps its last text.
        if (songChanged) {
            try {
                // An index outside the list throws IndexOutOfBoundsException, for example
                // SONG_NUMBER 5 with a three-song list, or any index with an empty list. The catch
                // below then shows the unknown-song title.
                Song_Detail data = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
                textSong.setText(data.title);
            } catch (IndexOutOfBoundsException e) {
                Log.e("HeadphoneActivity", String.valueOf(e));
                textSong.setText(R.string.title_unknown_song);
            }
        }
    }
}
