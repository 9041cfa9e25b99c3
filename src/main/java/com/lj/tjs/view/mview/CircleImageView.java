/*
 * Draws its image as a circle. onMeasure squares the view to its smaller side and stores half of
 * it as the radius. onDraw uses that radius to scale the bitmap through a shader and paint a
 * filled circle, and without a drawable it falls back to the normal ImageView drawing.
 */
package com.lj.tjs.view.mview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    private Paint paint;
    private int radius;
    private float scale;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        paint = new Paint();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Assumes the drawable is a BitmapDrawable; any other drawable type fails this cast.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Maps the bitmap's shorter side onto the circle's diameter; with radius 50 and a 200
            // by 300 bitmap the scale is 100/200 = 0.5. The image is anchored at its top left, so
            // any extra length on the longer side falls outside the circle.
            scale = ((float) (radius * 2)) / ((float) Math.min(bitmap.getHeight(), bitmap.getWidth()));
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            bitmapShader.setLocalMatrix(matrix);
            paint.setShader(bitmapShader);
            // The circle is centred at (radius, radius), filling the square view measured in
            // onMeasure.
            canvas.drawCircle(radius, radius, radius, paint);
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A 120 by 100 measurement becomes 100 by 100 with radius 50.
        int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
        radius = width / 2;
        setMeasuredDimension(width, width);
    }
}
