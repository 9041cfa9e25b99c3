/*
 * Custom view that paints a gradient block with a curved bottom. onDraw fills a rectangle ending
 * arcHeight above the bottom, then a quadratic curve that bows down from that edge. Attributes
 * read once in the constructor set the arc height, the two gradient colors and the gradient
 * direction. onMeasure stores the size only for exactly specified dimensions, and onDraw draws
 * with those stored values.
 */
package com.lj.tjs.view.mview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lj.tjs.R;

/**
 * Fills a gradient rectangle whose bottom edge bows down in a curve whose lowest point is
 * arcHeight/2 below the rectangle's bottom edge.
 */
public class ArcView extends View {
    private Context context;
    /**
     * Pixel distance from the view's bottom up to the rectangle's lower edge; the curve's control
     * point sits on the bottom edge itself.
     */
    private int arcHeight;
    private int startColor;
    private int endColor;
    /**
     * 1 draws the gradient left to right; every other value draws it top to bottom.
     */
    private int gradientDirection;
    private Paint paint;
    /**
     * Stay 0 unless measured with EXACTLY; wrap_content or unspecified sizes leave them at their
     * last value, so the view measures as 0 by 0 until given fixed or match_parent dimensions.
     */
    private int viewWidth;
    private int viewHeight;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
        // An arc height of 0, the default, draws a plain rectangle.
        arcHeight = typedArray.getDimensionPixelSize(R.styleable.ArcView_arcHeight, 0);
        startColor = typedArray.getColor(R.styleable.ArcView_startColor, Color.parseColor("#FFCB0A"));
        endColor = typedArray.getColor(R.styleable.ArcView_endColor, Color.parseColor("#FFDA21"));
        gradientDirection = typedArray.getInt(R.styleable.ArcView_direction, 1);
        typedArray.recycle();
        this.context = context;
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        LinearGradient linearGradient;
        switch (gradientDirection) {
            case 1:
                // The start and end points share the same y, so the colors change only along x
                // from 0 to viewWidth.
                linearGradient = new LinearGradient(0.0f, viewHeight, viewWidth, viewHeight, startColor, endColor, Shader.TileMode.CLAMP);
                break;
            case 2:
                linearGradient = new LinearGradient(viewWidth, 0.0f, viewWidth, viewHeight, startColor, endColor, Shader.TileMode.CLAMP);
                break;
            default:
                linearGradient = new LinearGradient(viewWidth, 0.0f, viewWidth, viewHeight, startColor, endColor, Shader.TileMode.CLAMP);
                break;
        }
        paint.setShader(linearGradient);
        canvas.drawRect(new Rect(0, 0, viewWidth, viewHeight - arcHeight), paint);
        Path path = new Path();
        path.moveTo(0.0f, viewHeight - arcHeight);
        // The control point is at the bottom center, so the curve's middle lies halfway between
        // the edge and the control point: with height 200 and arcHeight 40 the rectangle ends at
        // 160 and the curve dips to 180.
        path.quadTo(viewWidth / 2, viewHeight, viewWidth, viewHeight - arcHeight);
        // Filling an open path closes it with a straight line back to the start, so the area
        // between the rectangle edge and the curve is painted with the same gradient.
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
