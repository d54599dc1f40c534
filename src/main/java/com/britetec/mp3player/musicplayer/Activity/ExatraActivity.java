/*
 * Runs the equalizer screen: a RoundView_Fragment in fl_round, a ViewPager of equalizer pages tied
 * to a TabLayout, and a play/pause button. The button toggles SongService.mp through Controls,
 * then calls changeButton, which sets its icon and starts or stops RoundView_Fragment.mpv to match
 * the player. btnPlayPause is static so changeButton can run without an instance. onDestroy clears
 * it only while it still belongs to this activity.
 */
package com.britetec.mp3player.musicplayer.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.britetec.mp3player.musicplayer.Adapter.EquilizerPagerAdapter;
import com.britetec.mp3player.musicplayer.Fragments.RoundView_Fragment;
import com.britetec.mp3player.musicplayer.Object.Controls;
import com.britetec.mp3player.musicplayer.R;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;

/**
 * Equalizer screen: the turning cover, a play/pause button and the equalizer and headset tabs.
 */
public class ExatraActivity extends AppCompatActivity {
    /**
     * Static so the static changeButton can reach it; null while no screen holds it, and
     * changeButton checks for that.
     */
    static ImageButton btnPlayPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exatra);

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_round, new RoundView_Fragment()).commit();
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_equalizer);
        viewPager.setAdapter(new EquilizerPagerAdapter(getSupportFragmentManager(), this));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_equalizer);
        // setupWithViewPager builds one tab per page and takes the tab titles from the pager
        // adapter.
        tabLayout.setupWithViewPager(viewPager);

        btnPlayPause = (ImageButton) findViewById(R.id.btn_play_pause);
        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing has been played yet without a player, as in RoundView_Fragment.
                if (SongService.mp == null) {
                    return;
                }
                if (SongService.mp.isPlaying()) {
                    Controls.pauseControl(ExatraActivity.this);
                } else {
                    Controls.playControl(ExatraActivity.this);
                }
                // Reads the player again after the toggle, so the icon shows the state the player
                // actually reached.
                changeButton();
            }
        });
        // Matches the icon and the cover to whatever state the player is in when the screen opens.
        changeButton();
    }

    /**
     * Shows pause while the player plays and play otherwise, and turns the cover to match.
     */
    public static void changeButton() {
        if (btnPlayPause == null) {
            return;
        }
        // A missing player counts as not playing, so the icon shows play.
        boolean playing = SongService.mp != null && SongService.mp.isPlaying();
        btnPlayPause.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
        // mpv may not exist yet if the fragment has not built its view.
        if (RoundView_Fragment.mpv != null) {
            if (playing) {
                RoundView_Fragment.mpv.start();
            } else {
                RoundView_Fragment.mpv.stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance of this activity may already have stored its own button in the static
        // field. The field is cleared only when it still holds this instance's button, so the
        // newer screen keeps getting updates.
        if (btnPlayPause == findViewById(R.id.btn_play_pause)) {
            btnPlayPause = null;
        }
        super.onDestroy();
    }
}
