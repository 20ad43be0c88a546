/*
 * Holds integer values for a bar chart but, as drawn, shows only the horizontal zero line along
 * the bottom. The line's left edge depends on the width of a five-character sample text measured
 * in init. onMeasure fixes the height and the line's y position, so measuring must happen before
 * drawing. updateValueData copies the values, derives the per-unit scale keduSpace from the
 * largest value and requests a redraw.
 */
package com.renbevan.customizeview;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarChartView extends View {
    private final Context mContext;
    private Paint mPaintLline;//刻度线的画笔
    private Paint mPaintText;//文字画笔
    private Paint mPaintBar;//柱型的画笔
    private Rect mXMaxTextRect;
    private int startX;
    private int startY;
    private final int keduTextSpace = 10;//刻度与文字间的间隔
    private final int keduWidth = 20;//刻度宽度
    private final int itemSpace = 60;//每个柱型间的间隔
    private final int itemWidth = 10;//柱型的宽度
    private final int maxKedu = 200;//最大刻度
    private final float valueSpace = 1;//每个值的间距
    private final int mTextSize = 20;//字体大小
    private final boolean isShowValueText = true;
    private int mMaxTextWidth;//文字宽度
    private int mMaxTextHeight;//文字高度
    private final List<Integer> mData = new ArrayList<>();
    private float keduSpace;

    public BarChartView(Context context) {
        this(context,null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }
    private void init(Context context) {
        //创建BlurMaskFilter对象
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(1f, BlurMaskFilter.Blur.INNER);

        mPaintBar = new Paint();
        mPaintBar.setStyle(Paint.Style.FILL);
        mPaintBar.setStrokeWidth(4);
        mPaintBar.setMaskFilter(blurMaskFilter);

        mPaintLline = new Paint();//x
        mPaintLline.setColor(Color.parseColor("#C9C9C9"));
        mPaintLline.setAntiAlias(true);
        mPaintLline.setStrokeWidth(1);

        mPaintText = new Paint();
        mPaintText.setTextSize(mTextSize);
        mPaintText.setColor(Color.parseColor("#999999"));
        mPaintText.setAntiAlias(true);
        mPaintText.setStrokeWidth(1);

        //计算y轴0坐标x的距离，和根据文字高度计算x轴的距离
        mXMaxTextRect = new Rect();
        mPaintText.getTextBounds("00.00", 0, 5, mXMaxTextRect);
        mMaxTextWidth =mXMaxTextRect.width();
        mMaxTextHeight =mXMaxTextRect.height();
        // Zero x is the sample text width plus the text gap and the tick width, so a text 50 wide
        // puts it at 80.
        startX = mMaxTextWidth + keduTextSpace+keduWidth;//0坐标相对于x轴的坐标
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Log.e("TAG", "onMeasure()");
        //获取宽-测量规则的模式和大小
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        //获取高-测量规则的模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        //wrap_content：heightSize = 370;
        int defaultHeightSize = 350;
        // The height ignores the size it is given: 370 under AT_MOST, 350 for EXACTLY and
        // UNSPECIFIED.
        int heightSize = heightMode == MeasureSpec.AT_MOST ? 370 : defaultHeightSize;

        //wrap_content：widthSize = startX + 70 + 480
        int defaultWidthSize = startX + 70 + 480;
        // Only AT_MOST (wrap_content) replaces the width, leaving room for the 550-pixel line
        // drawn in onDraw.
        widthSize = widthMode == MeasureSpec.AT_MOST ? defaultWidthSize : widthSize;

        Log.e("TAG", "heightSize=" + heightSize + "widthSize=" + widthSize);
        setMeasuredDimension(widthSize, heightSize);//传递到 View - layout

        // Zero y sits one text height plus 10 above the bottom; onDraw relies on this being set
        // first.
        startY = heightSize - mMaxTextHeight - 10;//0坐标相对于y轴的坐标
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line below runs from one tick width left of zero x to 550 past it, matching the
        // wrap_content width.
        super.onDraw(canvas);

        //画0Y-kedu线
        canvas.drawLine(startX-keduWidth,startY,startX+70+480,startY,mPaintLline);
    }

    /**
    * @Description: 数据更新时调用
    */
    public void updateValueData(List<StepData> data) {
        mData.clear();
       for (int i = 0; i < data.size(); i++) {
           mData.add(data.get(i).value);
       }
        // An empty list counts as a maximum of 0. A maximum of 0 returns without
        // redrawing and leaves keduSpace unchanged.
        int maxValue = mData.isEmpty() ? 0 : Collections.max(mData);
        // Otherwise keduSpace maps the largest value to maxKedu: a maximum of 400 gives 0.5 per
        // unit, and a maximum of 50 gives 4.
        if (maxValue==0)return;
        //计算每个刻度的间距
         keduSpace = (float) maxKedu / (float)maxValue;
        for (int i = 0; i < mData.size(); i++) {
        }
        // Rebuilds all three paints and the text metrics before the redraw.
        init(mContext);
        invalidate();//刷新  onDraw
    }

    /**
     * Only value is set by the constructor; xAxi stays null unless it is assigned.
     */
    public static class  StepData{
        public String xAxi;
        public int value;

        public StepData( int value) {
            this.value = value;
        }
    }
}
