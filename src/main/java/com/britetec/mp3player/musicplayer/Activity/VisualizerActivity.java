/*
 * Shows the current song title and a WaveformView that plots the latest waveform from an android
 * Visualizer attached to SongService.mp's audio session. onResume creates and enables a new
 * Visualizer each time, and onPause disables and releases it. The capture listener hands each byte
 * buffer to WaveformView.updateWaveform, which stores it and invalidates the view. onDraw then
 * draws the stored buffer as connected line segments.
 */
package com.britetec.mp3player.musicplayer.Activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.R;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;

/**
 * Draws the live waveform of SongService's player. Capturing runs only while the screen is shown.
 */
public class VisualizerActivity extends AppCompatActivity {
    private static final String TAG = "VisualizerActivity";

    Visualizer mVisualizer;
    WaveformView mWaveformView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualizer);
        TextView tvSong = (TextView) findViewById(R.id.tv_visualizer_song);
        // Checks the bound before the lookup, so an empty list, or an index at or past its end,
        // shows the no-song text instead.
        if (PlayerConstants.SONG_NUMBER < PlayerConstants.SONGS_LIST.size()) {
            tvSong.setText(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getTitle());
        } else {
            tvSong.setText(R.string.visualizer_no_song);
        }
        // Made in code and added to the FrameLayout, which takes no other child here.
        mWaveformView = new WaveformView(this);
        ((FrameLayout) findViewById(R.id.fl_visualizer)).addView(mWaveformView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no player yet, mVisualizer stays null and onPause has nothing to release.
        if (SongService.mp == null) {
            return;
        }
        try {
            mVisualizer = new Visualizer(SongService.mp.getAudioSessionId());
            // getCaptureSizeRange returns {min, max}; index 1 takes the largest size, so the line
            // gets the most points.
            mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // The rate argument is in milliHertz, so this asks for half the fastest capture rate.
            // The two booleans request waveform data only, so onFftDataCapture is not called.
            mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
                    mWaveformView.updateWaveform(waveform);
                }

                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false);
            // Enabled last because setCaptureSize throws IllegalStateException on an enabled
            // Visualizer.
            mVisualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // Without RECORD_AUDIO, or on a device without the effect, there is nothing to show.
            Log.e(TAG, "visualizer unavailable", e);
            // Left null so onPause skips a Visualizer that was only partly set up.
            mVisualizer = null;
        }
    }

    @Override
    protected void onPause() {
        if (mVisualizer != null) {
            mVisualizer.setEnabled(false);
            // Releasing frees the audio effect engine between visits, and the next onResume
            // attaches a fresh one.
            mVisualizer.release();
            mVisualizer = null;
        }
        super.onPause();
    }

    /**
     * Line through the samples of the last capture; samples are unsigned 8-bit, 128 is silence.
     */
    static class WaveformView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The last capture passed in, or null before the first one; onDraw draws nothing until it
         * is set.
         */
        private byte[] mBytes;
        /**
         * Reused between frames with four floats (x0, y0, x1, y1) per segment.
         */
        private float[] mPoints;

        WaveformView(Context context) {
            super(context);
            mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            mPaint.setColor(Color.rgb(0, 128, 255));
        }

        void updateWaveform(byte[] bytes) {
            mBytes = bytes;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // At least two samples are needed for one segment.
            if (mBytes == null || mBytes.length < 2) {
                return;
            }
            // Grown only when too small, so captures of the same size reuse the array.
            if (mPoints == null || mPoints.length < mBytes.length * 4) {
                mPoints = new float[mBytes.length * 4];
            }
            float mid = getHeight() / 2f;
            // The last point lands at the right edge. For example, a width of 1000 and 1025
            // samples give a step of 1000/1024, about 0.98.
            float step = getWidth() / (float) (mBytes.length - 1);
            for (int i = 0; i < mBytes.length - 1; i++) {
                mPoints[i * 4] = step * i;
                // The stored bytes are signed. Adding 128 and casting back to byte recentres the
                // unsigned samples on 0: stored -128 (unsigned 128) gives y = mid, 0 gives -128
                // and y = 0 at the top, and 127 gives -1, just above the middle.
                mPoints[i * 4 + 1] = mid + ((byte) (mBytes[i] + 128)) * mid / 128;
                mPoints[i * 4 + 2] = step * (i + 1);
                mPoints[i * 4 + 3] = mid + ((byte) (mBytes[i + 1] + 128)) * mid / 128;
            }
            // The count is in floats, four per line, so all length - 1 segments are drawn.
            canvas.drawLines(mPoints, 0, (mBytes.length - 1) * 4, mPaint);
        }
    }
}
