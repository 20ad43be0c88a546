/*
 * Draws a filled black triangle pointing down, 24 by 17 pixels, in the view's top-left corner. The
 * bitmap is never drawn. Its size only serves as the view's content size during measuring, with
 * padding added.
 */
package com.ralritia.tcyh.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ralritia.tcyh.R;

public class TrianleView extends View {

    private final int mIndicatorColor = Color.parseColor("#000000");

    private Path mPath;
    private Paint mPaint;
    private Bitmap bitmp;

    public TrianleView(Context context) {
        this(context, null);
    }

    public TrianleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrianleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mIndicatorColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(3);
        // The 24x17 size matches the triangle's drawn extent, and getMeasuredSize reports it as
        // the content size.
        bitmp = Bitmap.createBitmap(24, 17, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = getMeasuredSize(widthMeasureSpec, true);
        int measuredHeight = getMeasuredSize(heightMeasureSpec, false);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(getResources().getColor(R.color.transparent));
        // 创建三角形路径
        Path path = new Path();
        // The coordinates are raw pixels that take no account of padding or measured size. A
        // larger view still shows a 24x17 triangle at the origin.
        path.moveTo(0, 0); // 此点为多边形的起点
        path.lineTo(24, 0);
        path.lineTo(12, 17);
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, mPaint);
    }



    /**
     * EXACTLY returns the spec size unchanged. For AT_MOST 10 with no padding, the width is
     * min(24, 10) = 10. For UNSPECIFIED with 4 pixels of vertical padding, the height is 17 + 4 =
     * 21.
     */
    private int getMeasuredSize(int measureSpec, boolean isWidth) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        int padding = isWidth ? getPaddingLeft() + getPaddingRight()
                : getPaddingTop() + getPaddingBottom();

        if (mode != MeasureSpec.EXACTLY) {

            int contentSize = isWidth ? bitmp.getWidth() : bitmp.getHeight();
            contentSize += padding;

            if (mode == MeasureSpec.AT_MOST) {
                size = Math.min(contentSize, size);
            } else {
                size = contentSize;
            }
        }
        return size;
    }
}
