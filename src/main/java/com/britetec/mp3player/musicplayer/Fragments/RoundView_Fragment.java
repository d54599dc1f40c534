/*
 * Shows the current song in a MusicPlayerView: the cover comes from the album art or a default,
 * and the progress and maximum come in seconds from SongService.mp. The view rotates while the
 * player is playing and is stopped otherwise. A tap pauses or resumes the shared player and sets
 * PlayerConstants.SONG_PAUSED. It then refreshes the play buttons in ExatraActivity and
 * MusicPlayerActivity and regenerates the notification. The static getAlbumart helper is also used
 * by other fragments to load cover art.
 */
package com.britetec.mp3player.musicplayer.Fragments;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetec.mp3player.musicplayer.Activity.ExatraActivity;
import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Object.UtilFunctions;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.R;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.CustomNotification;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;
import com.britetec.mp3player.musicplayer.playerview.MusicPlayerView;

import java.util.concurrent.TimeUnit;

public class RoundView_Fragment extends Fragment {
    /**
     * Static, so it holds the view of the most recently created fragment and other classes can
     * reach it.
     */
    public static MusicPlayerView mpv;
    View view;
    CustomNotification customNotification;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.roundlayout, container, false);
        customNotification = new CustomNotification(getActivity());
        mpv = (MusicPlayerView) view.findViewById(R.id.mpv);
        // Sets the default cover first, so the view still has a cover if the lookup below throws.
        mpv.setCoverDrawable(R.drawable.default_albumart);

        // The view is started around the cover change and stopped again. Its running state is
        // settled afterwards from the player's state.
        mpv.start();
        try {
            // An empty SONGS_LIST or an out-of-range SONG_NUMBER throws here; the exception is
            // caught and printed, and the default cover stays.
            Bitmap bm = getAlbumart(getActivity(), PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getAlbumId());
            Log.e("album id", String.valueOf(bm));
            if (bm != null) {
                Drawable d = new BitmapDrawable(getResources(), bm);
                mpv.setCoverDrawable(d);
            } else {
                mpv.setCoverDrawable(R.drawable.default_albumart);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mpv.updateCoverRotate();
        mpv.stop();

        // Checks by class name whether SongService is running.
        boolean serviceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), getActivity());

        // A running service whose player is not made yet is shown as no service below.
        if (serviceRunning && SongService.mp != null) {
            if (SongService.mp.isPlaying()) {
                Log.d("TAG", "onCreateView:5241 " + SongService.mp.getDuration());
                if (SongService.mp != null) {
                    mpv.start();
                    SongService.mp.start();
                    // Positions from the player are in milliseconds and are converted to whole
                    // seconds, e.g. 125400 ms becomes 125. Progress and maximum use the same unit,
                    // so their ratio is kept.
                    mpv.setProgress((int) TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition()));
                    mpv.setMax((int) TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getDuration()));
                } else {
                    SongService.mp.stop();
                    mpv.stop();
                    mpv.setProgress((int) TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition()));
                }

            } else {
                // A paused player leaves the view stopped, but still shows the paused position
                // against the full length.
                mpv.stop();
                mpv.setProgress((int) TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition()));
                mpv.setMax((int) TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getDuration()));
            }
        } else {
            // With no service or player, the view is updated after 100 ms. If the player is
            // unavailable it falls back to a 1 of 100 progress.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    mpv.stop();
                    try {
                        mpv.setProgress((int) TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition()));
                        mpv.setMax((int) TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getDuration()));
                    } catch (Exception e) {
                        mpv.setProgress(1);
                        mpv.setMax(100);
                    }
                }
            }, 100);
        }

        mpv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no player, the tap changes nothing in playback, but the notification and
                // buttons below are still refreshed.
                if (SongService.mp != null) {
                    // Set to true before the branch, and cleared only when the tap resumes
                    // playback.
                    PlayerConstants.SONG_PAUSED = true;
                    if (SongService.mp.isPlaying()) {
                        SongService.mp.pause();
                        ExatraActivity.changeButton();
                        if (SongService.currentVersionSupportLockScreenControls) {
                        }
                        mpv.stop();
                    } else {
                        PlayerConstants.SONG_PAUSED = false;
                        SongService.mp.start();

                        ExatraActivity.changeButton();
                        if (SongService.currentVersionSupportLockScreenControls) {
                        }
                        mpv.start();
                    }


                }

                // The notification and the player screen are refreshed on every tap so their
                // controls match the new state.
                customNotification.GenerateCustomNotification();
                MusicPlayerActivity.changeButton();
            }
        });
        return view;
    }

    /**
     * Reads album art from the media store's albumart URI. It returns null when there is no file
     * or any error or Throwable occurs. The descriptor is closed once the art is decoded.
     */
    public static Bitmap getAlbumart(Context context, Long album_id) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            final Uri sArtworkUri = Uri
                    .parse("content://media/external/audio/albumart");
            // The album id is appended as the last path segment, e.g. id 42 gives .../albumart/42.
            // A null id fails when it is unboxed, and that exception is caught so the method
            // returns null.
            Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                // The options are left at their defaults, so the art is decoded at full size.
                bm = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
                pfd.close();
            }
        } catch (Error ee) {
        } catch (Exception e) {
        }
        return bm;
    }
}
