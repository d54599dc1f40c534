/*
 * Builds the equalizer page: one label and SeekBar per slot up to
 * Constant.EQUALIZER_SEEKBAR_COUNT, a bass switch and a bass SeekBar. onCreateView first calls
 * attachEffects, which creates or reuses the static Equalizer and BassBoost for SongService.mp's
 * session. It then ties each band the device has to a bar and disables the remaining slots. Bass
 * on/off and strength go both to Constant's stored settings and to mBassBoost. attachEffects
 * applies the stored values again whenever it makes new effects.
 */
package com.britetec.mp3player.musicplayer.Fragments;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.britetec.mp3player.musicplayer.Object.Constant;
import com.britetec.mp3player.musicplayer.R;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;

/**
 * Band bars and bass boost acting on the audio session of SongService's player. The effects are
 * kept in statics so they stay on after this page goes away, and are made again only when the
 * player's session changes.
 */
public class EqualizerFragment extends Fragment {
    private static final String TAG = "EqualizerFragment";

    static Equalizer mEqualizer;
    static BassBoost mBassBoost;
    /**
     * -1 stands for no session attached yet; attachEffects compares the player's current id
     * against it.
     */
    static int mSessionId = -1;

    View view;
    SeekBar sbBass;
    SwitchCompat swBass;

    public static EqualizerFragment newInstance() {
        EqualizerFragment fragment = new EqualizerFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_equalizer, container, false);
        LinearLayout llBands = (LinearLayout) view.findViewById(R.id.ll_bands);
        sbBass = (SeekBar) view.findViewById(R.id.sb_bass);
        swBass = (SwitchCompat) view.findViewById(R.id.sw_bass);

        attachEffects();

        // Zero bands without an equalizer, so every slot becomes a disabled placeholder.
        short bands = mEqualizer != null ? mEqualizer.getNumberOfBands() : 0;
        for (int i = 0; i < Constant.EQUALIZER_SEEKBAR_COUNT; i++) {
            TextView label = new TextView(getActivity());
            SeekBar bar = new SeekBar(getActivity());
            // If the device reports 5 bands, slots 0 to 4 get live bars and any later slots are
            // disabled.
            if (i < bands) {
                final short band = (short) i;
                // The range is {min, max} in millibels. For -1500 to 1500, the bar's max is 3000
                // and a level of 0 shows as progress 1500.
                short[] range = mEqualizer.getBandLevelRange();
                final short min = range[0];
                // getCenterFreq returns milliHertz, and dividing by 1000 gives Hz.
                label.setText(getString(R.string.format_band_hz, mEqualizer.getCenterFreq(band) / 1000));
                bar.setMax(range[1] - range[0]);
                bar.setProgress(mEqualizer.getBandLevel(band) - min);
                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Bars run from 0; the equalizer wants millibels from the lowest level up.
                        mEqualizer.setBandLevel(band, (short) (progress + min));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            } else {
                label.setText(R.string.equalizer_unavailable);
                bar.setEnabled(false);
            }
            llBands.addView(label);
            llBands.addView(bar);
        }

        // BassBoost strength runs from 0 to 1000, so bar progress maps to it one to one.
        sbBass.setMax(1000);
        // Set before any listener is attached, so restoring the stored values writes nothing back.
        sbBass.setProgress(Constant.getBass(getActivity()));
        swBass.setChecked(Constant.getIsBassEnable(getActivity()));
        sbBass.setEnabled(mBassBoost != null && swBass.isChecked());
        // Without a bass effect both controls stay disabled, so a user can never reach the
        // listeners below that call mBassBoost.
        swBass.setEnabled(mBassBoost != null);
        swBass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored first so attachEffects applies the choice to effects it makes later.
                Constant.setIsBassEnable(getActivity(), isChecked);
                mBassBoost.setEnabled(isChecked);
                sbBass.setEnabled(isChecked);
            }
        });
        sbBass.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are saved and applied; progress set from code is ignored.
                if (fromUser) {
                    Constant.setBass(getActivity(), progress);
                    // Progress is at most 1000, which fits in a short.
                    mBassBoost.setStrength((short) progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }

    /**
     * Makes the equalizer and bass boost for the player's session, applying the stored bass.
     * Without a player (nothing played yet) both stay null and the controls are disabled.
     */
    void attachEffects() {
        // Any effects already attached are kept.
        if (SongService.mp == null) {
            return;
        }
        int sessionId = SongService.mp.getAudioSessionId();
        // Same session: the existing effects still act on it and keep the band levels set earlier.
        if (mEqualizer != null && sessionId == mSessionId) {
            return;
        }
        // A new session needs new effects, so the old ones are released first to free them.
        if (mEqualizer != null) {
            mEqualizer.release();
            mEqualizer = null;
        }
        if (mBassBoost != null) {
            mBassBoost.release();
            mBassBoost = null;
        }
        try {
            // Priority 0 and the player's session id attach the effect to that player only.
            mEqualizer = new Equalizer(0, sessionId);
            mEqualizer.setEnabled(true);
            mBassBoost = new BassBoost(0, sessionId);
            mBassBoost.setStrength((short) Constant.getBass(getActivity()));
            mBassBoost.setEnabled(Constant.getIsBassEnable(getActivity()));
            // Set only once both effects exist, so a failure partway leaves the previous id. If
            // BassBoost fails, mEqualizer stays set and mBassBoost null, which disables the bass
            // controls.
            mSessionId = sessionId;
        } catch (Exception e) {
            // The device may offer no such effect for this session.
            Log.e(TAG, "audio effects unavailable", e);
        }
    }
}
