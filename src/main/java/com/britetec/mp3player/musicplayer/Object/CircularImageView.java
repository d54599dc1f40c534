/*
 * Draws the image as a filled circle through a BitmapShader, then draws a stroked ring over it.
 * onDraw renders the drawable, center-cropped, into a square bitmap the size of the view's shorter
 * side. It caches the shader until the drawable or that size changes. Later draws only paint the
 * two circles, centred in the view. setBorderWidth and setBorderColor change the ring and redraw.
 */
package com.britetec.mp3player.musicplayer.Object;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle: the drawable is center-cropped into the largest circle that fits,
 * with a border ring of borderWidth pixels around it.
 */
public class CircularImageView extends ImageView {

    /**
     * In pixels; the image circle also shrinks by this amount, so the ring sits outside the image.
     */
    private int borderWidth = 4;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set to stroke style and white in the constructor, until setBorderColor changes it.
     */
    private Paint paintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The drawable and size the shader was built for; a change of either rebuilds it.
    private Drawable shaderDrawable;
    private int shaderSize;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setColor(Color.WHITE);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        paintBorder.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int size = Math.min(getWidth(), getHeight());
        // With no image or zero size nothing is drawn, and the cached shader is kept.
        if (drawable == null || size <= 0) {
            return;
        }
        // Rebuilding allocates a new bitmap, so it happens only when a different drawable object
        // is set or the size changes.
        if (drawable != shaderDrawable || size != shaderSize) {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // Saved and put back after drawing, so the drawable keeps the bounds the ImageView
            // gave it.
            Rect bounds = drawable.copyBounds();
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            if (w > 0 && h > 0) {
                // Center crop: the shorter side fills the square.
                float scale = Math.max((float) size / w, (float) size / h);
                int left = (size - Math.round(w * scale)) / 2;
                int top = (size - Math.round(h * scale)) / 2;
                drawable.setBounds(left, top, size - left, size - top);
            } else {
                // Drawables without an intrinsic size, such as plain colours, are stretched over
                // the whole square.
                drawable.setBounds(0, 0, size, size);
            }
            drawable.draw(new Canvas(bitmap));
            drawable.setBounds(bounds);
            // CLAMP only matters outside the bitmap, and the circle stays inside it.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            shaderDrawable = drawable;
            shaderSize = size;
        }
        float radius = size / 2f;
        canvas.save();
        // For a 200x100 view, size is 100 and the canvas moves 50 to the right, so the circle sits
        // centred.
        canvas.translate(getWidth() / 2f - radius, getHeight() / 2f - radius);
        // With size 100 and a border of 4, the radius is 50 and the image circle's radius is 46.
        canvas.drawCircle(radius, radius, radius - borderWidth, paint);
        if (borderWidth > 0) {
            paintBorder.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so a radius of radius - width/2 puts the ring
            // between 46 and 50. The ring meets the image's edge and stays inside the square.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, paintBorder);
        }
        canvas.restore();
    }
}
