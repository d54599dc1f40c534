/*
 * Shows the current song's album art and, while a headset is plugged in, three choices that send
 * playback to the left channel only, both channels, or the right channel only. The choice is made
 * by setting the per-channel volume of the shared player in SongService. A receiver registered in
 * onCreateView listens for headset plug broadcasts. It shows the channel controls on plug-in, and
 * on unplug it hides them, clears the highlight and restores both channels. The initial visibility
 * comes from the shared PlayerConstants.IS_HEADPHONE_PLUGGED flag rather than from a broadcast.
 */
package com.britetec.mp3player.musicplayer.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;
import com.britetec.mp3player.musicplayer.Object.UtilFunctions;
import com.britetec.mp3player.musicplayer.R;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.CustomNotification;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;

public class EquilizerTunerFragment extends Fragment {
    View view;

    ImageView ivMain;
    RelativeLayout rlVol;
    TextView volLeft, volNormal, volRight, rr;
    /**
     * Reassigned on every onCreateView, and onDestroyView passes this same instance to
     * unregisterReceiver, so the two calls must stay paired per view.
     */
    private MusicIntentReceiver myReceiver;
    CustomNotification customNotification;
    public static EquilizerTunerFragment newInstance() {
        EquilizerTunerFragment fragment = new EquilizerTunerFragment();
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.equilizer_tuner_layout, container, false);
        ivMain = (ImageView) view.findViewById(R.id.ivMain);

        // A new receiver is registered every time the view is created and unregistered in
        // onDestroyView.
        myReceiver = new MusicIntentReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        getActivity().registerReceiver(myReceiver, filter);

        rlVol = (RelativeLayout) view.findViewById(R.id.ll_headset);
        rr = (TextView) view.findViewById(R.id.rr);

        // When the flag is false, the channel controls keep whatever visibility the layout gives
        // them and only a toast is shown. They appear later only if a plug-in broadcast arrives.
        if (PlayerConstants.IS_HEADPHONE_PLUGGED) {
            rr.setVisibility(View.VISIBLE);
            rlVol.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getActivity(), "Please attach HeadPhone to see options", Toast.LENGTH_SHORT).show();
        }

        volLeft = (TextView) view.findViewById(R.id.volLeft);
        volNormal = (TextView) view.findViewById(R.id.volNormal);
        volRight = (TextView) view.findViewById(R.id.volRight);

        // Each of the three listeners gives the red border to its own TextView and clears the
        // other two, so at most one channel choice is marked. setVolume takes (left, right), so
        // (1, 0) plays the left side at full volume and silences the right.
        volLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundTextViewDrawable(volLeft);
                setBackgroundNull(volNormal);
                setBackgroundNull(volRight);
                // The volume is applied only while a track is playing. A tap while paused moves
                // the highlight but leaves the player's channel balance as it was.
                if (SongService.mp != null && SongService.mp.isPlaying()) {
                    SongService.mp.setVolume(1, 0);
                }
            }
        });

        volNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundTextViewDrawable(volNormal);
                setBackgroundNull(volLeft);
                setBackgroundNull(volRight);
                if (SongService.mp != null && SongService.mp.isPlaying()) {
                    SongService.mp.setVolume(1, 1);
                }
            }
        });
        volRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundTextViewDrawable(volRight);
                setBackgroundNull(volNormal);
                setBackgroundNull(volLeft);
                // (0, 1) is the mirror of the left button: right side at full volume, left side
                // silent.
                if (SongService.mp != null && SongService.mp.isPlaying()) {
                    SongService.mp.setVolume(0, 1);
                }
            }
        });

        customNotification = new CustomNotification(getActivity());
        // Must run after ivMain is found above, because updtaeUi draws the album art into it.
        updtaeUi();
        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(myReceiver);
        super.onDestroyView();
    }

    /**
     * Looks up the current song at index SONG_NUMBER in SONGS_LIST and loads its art through
     * RoundView_Fragment.getAlbumart, falling back to default_album_art when that returns null. An
     * empty list or out-of-range index throws here; the exception is caught and printed, and
     * ivMain keeps its previous background.
     */
    public void updtaeUi() {
        try {
            Song_Detail songDetail = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);

            Bitmap albumArt = RoundView_Fragment.getAlbumart(getActivity(), songDetail.albumId);
            BitmapDrawable bd;
            if (albumArt == null) {
                Bitmap icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.default_album_art);
                bd = new BitmapDrawable(getResources(), icon);
            } else {
                bd = new BitmapDrawable(getResources(), albumArt);
            }

            // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
            // deprecated setBackgroundDrawable. The two helpers below make the same split.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                ivMain.setBackgroundDrawable(bd);
            } else {
                ivMain.setBackground(bd);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // this class will be used for detecting headset plugin or unplug
    public class MusicIntentReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals(
                    Intent.ACTION_HEADSET_PLUG)) {
                // The platform reports 0 for unplugged and 1 for plugged. A missing extra yields
                // the -1 default and falls to the log-only branch.
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        headsetUnplugged();
                        break;
                    case 1:
                        headsetPlugged();
                        break;
                    default:
                        Log.d("", "I have no idea what the headset state is");
                }
            }

        }
    }

    /**
     * Only reveals the controls. It changes neither the volume nor the highlight, so the previous
     * choice is not reapplied.
     */
    public void headsetPlugged() {
        rlVol.setVisibility(View.VISIBLE);
        rr.setVisibility(View.VISIBLE);
        Toast.makeText(getActivity(), "Headset plugged in! Now you can set left or right speaker play in Headset", Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the buttons, this resets the volume to (1, 1) whether or not a track is playing, so a
     * one-sided choice never outlives the headset. Any exception from the view or player calls is
     * caught and printed.
     */
    public void headsetUnplugged() {
        try {
            rlVol.setVisibility(View.GONE);
            rr.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Headset unplugged in!", Toast.LENGTH_SHORT).show();
            if (SongService.mp != null) {
                SongService.mp.setVolume(1, 1);
            }
            setBackgroundNull(volLeft);
            setBackgroundNull(volRight);
            setBackgroundNull(volNormal);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void setBackgroundNull(TextView view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(null);
        } else {
            view.setBackground(null);
        }
    }

    /**
     * red_border_vol is the marker for the selected channel button. setBackgroundNull removes it.
     */
    public void setBackgroundTextViewDrawable(TextView view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_border_vol));
        } else {
            view.setBackground(getResources().getDrawable(R.drawable.red_border_vol));
        }
    }
}
