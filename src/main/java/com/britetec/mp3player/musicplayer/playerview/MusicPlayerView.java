package com.britetec.mp3player.musicplayer.playerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round cover that turns while playing, inside a ring that shows progress out of max (seconds).
 * While turning, the progress steps on by one each second, up to max.
 */
public class MusicPlayerView extends View {

    /**
     * Ticks every 50 ms at 1.5 degrees: 30 degrees a second, one full turn in 12 s.
     */
    private static final int TICK_MS = 50;
    private static final float DEGREES_PER_TICK = 1.5f;

    private Bitmap mCover;
    private final Paint mCoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final RectF mRingRect = new RectF();
    private float mRotation;
    private boolean mIsRotating;
    private int mProgress;
    private int mMax = 100;
    private int mTickTime;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (!mIsRotating) {
                return;
            }
            // 20 ticks make 1000 ms, which add one second of progress; the count restarts at 0.
            mTickTime += TICK_MS;
            if (mTickTime >= 1000) {
                mTickTime = 0;
                if (mProgress < mMax) {
                    mProgress++;
                }
            }
            updateCoverRotate();
            // Reposts itself until stop() or detach removes it.
            postDelayed(this, TICK_MS);
        }
    };

    public MusicPlayerView(Context context) {
        this(context, null);
    }

    public MusicPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4 * density);
        mRingPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(4 * density);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.RED);
    }

    public void setCoverDrawable(int resId) {
        setCoverDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setCoverDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            mCover = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Drawables without an intrinsic size report -1, so at least a 1x1 bitmap is made.
            int w = Math.max(drawable.getIntrinsicWidth(), 1);
            int h = Math.max(drawable.getIntrinsicHeight(), 1);
            mCover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mCover);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        mCoverPaint.setShader(new BitmapShader(mCover, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        invalidate();
    }

    public void start() {
        // Already turning: posting again would run two tickers and double the speed.
        if (mIsRotating) {
            return;
        }
        mIsRotating = true;
        postDelayed(mTicker, TICK_MS);
    }

    public void stop() {
        mIsRotating = false;
        removeCallbacks(mTicker);
    }

    public boolean isRotating() {
        return mIsRotating;
    }

    /**
     * Turns the cover one step and redraws.
     */
    public void updateCoverRotate() {
        // Kept in 0..360 so the angle does not grow without bound.
        mRotation = (mRotation + DEGREES_PER_TICK) % 360;
        invalidate();
    }

    public void setProgress(int progress) {
        // Negative values become 0; values above max are allowed but drawn as full.
        mProgress = Math.max(0, progress);
        invalidate();
    }

    public void setMax(int max) {
        // At least 1, so the arc in onDraw never divides by zero.
        mMax = Math.max(max, 1);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removed first so only one ticker runs after reattaching.
        removeCallbacks(mTicker);
        if (mIsRotating) {
            postDelayed(mTicker, TICK_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTicker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float half = mProgressPaint.getStrokeWidth() / 2f;
        // The ring sits inside the view by half its stroke; with width 200, height 300 and density
        // 2, stroke 8 gives ring radius 96.
        float ringRadius = Math.min(cx, cy) - half;
        // Leaves a gap of three strokes: radius 96 and stroke 8 give a cover radius of 72.
        float coverRadius = ringRadius - 3 * mProgressPaint.getStrokeWidth();
        if (mCover != null && coverRadius > 0) {
            // The shader maps the bitmap, scaled to cover the circle and turned by mRotation.
            float scale = 2 * coverRadius / Math.min(mCover.getWidth(), mCover.getHeight());
            // Bitmap centre to origin, then scale, then rotate about that centre, then move to the
            // view centre; another order shifts the cover.
            mMatrix.setTranslate(-mCover.getWidth() / 2f, -mCover.getHeight() / 2f);
            mMatrix.postScale(scale, scale);
            mMatrix.postRotate(mRotation);
            mMatrix.postTranslate(cx, cy);
            mCoverPaint.getShader().setLocalMatrix(mMatrix);
            canvas.drawCircle(cx, cy, coverRadius, mCoverPaint);
        }
        mRingRect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        canvas.drawArc(mRingRect, 0, 360, false, mRingPaint);
        // Starts at the top and runs clockwise: 45 of 180 draws 90 degrees.
        canvas.drawArc(mRingRect, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mProgressPaint);
    }
}
