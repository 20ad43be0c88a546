/*
 * Plots the most recent BMI readings, at most seven, as a dotted line over a gradient-filled area,
 * with a baseline, three horizontal guide lines and a date label under each dot. onDraw runs
 * drawBorder first because it computes each shown entry's screen position and stores it in that
 * entry's xValue and yValue. drawPath, drawGradint and drawDivide then read those stored
 * coordinates. onTouchEvent stores the finger position, and on redraw drawDivide snaps it to the
 * nearest plotted point and draws a vertical marker with a tooltip of BMI, height and weight.
 * Nothing is drawn while the list is empty.
 */
package com.renbevan.customizeview;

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
import android.view.MotionEvent;
import android.view.View;

import com.ralritia.basemodule.utils.TimeUtil;

import java.util.ArrayList;

public class BMIChartView extends View{

    /**
     * Holds references to the caller's BMIObject instances, so the coordinates drawBorder writes
     * into them are visible to the caller as well.
     */
    private final ArrayList<BMIObject> mHeightWeightList = new ArrayList<>();
    final int normalValueColor; //折线颜色
    final float borderWidth; //边框线宽
    final int borderColor; //边框颜色
    final int divideColor; //提示线颜色
    final float divideWidth;
    final float polylineWidth; //折线宽度
    final float touchTextSize; //触摸显示文字大小
    private final boolean showAnim; //是否显示动画
    final int borderTextColor; //边框文字颜色
    final float borderTextSize; //边框文字大小
    /**
     * BMI that maps to the top of the plot; each dot's height is the entry's bmi divided by this
     * value.
     */
    final int yValue; //y轴最大值bmi
    final int xDislayValue; //显示x轴个数
    final float circleWidth; //点宽度
    private final Paint borderTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG); //左/下 边框 文字画笔
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG); //左下边框画笔
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG); //提示线画笔
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint dividePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG); //竖线及折线画笔
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG); //走势图画
    private final Paint weightPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG); //竖线上数值画笔
    private int mMeasureWidth; //View 宽
    private int mMeasureHeight; //View 高
    /**
     * Reused by each draw step for text bounds; its height is the text unit h from which the
     * vertical layout is built.
     */
    Rect rect = new Rect(); //测量值使用的边框Rect
    Rect tempRect = new Rect(); //测量值使用
    /**
     * Keeps the last touch after the finger lifts, so the marker and tooltip stay on screen; 0
     * means no touch has been recorded.
     */
    float xTouchValue = 0; //触摸任意位置,手指x轴位置
    float yTouchValue= 0; //触摸任意位置,手指y位置

    public BMIChartView(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.BMIChartView);
        normalValueColor = typedArray.getColor(R.styleable.BMIChartView_bmi_normal_value_color, Color.parseColor("#0AC4BE"));
        borderWidth = typedArray.getDimension(R.styleable.BMIChartView_bmi_border_width, 2);
        borderColor = typedArray.getColor(R.styleable.BMIChartView_bmi_border_color, Color.parseColor("#ffc9c9c9"));
        divideColor = typedArray.getColor(R.styleable.BMIChartView_bmi_divide_color, Color.parseColor("#EEEEEE"));
        showAnim = typedArray.getBoolean(R.styleable.BMIChartView_bmi_show_anim, false);
        borderTextColor = typedArray.getColor(R.styleable.BMIChartView_bmi_border_text_color, Color.parseColor("#424242"));
        borderTextSize = typedArray.getDimensionPixelSize(R.styleable.BMIChartView_bmi_border_text_size, 12);
        yValue = typedArray.getInt(R.styleable.BMIChartView_bmi_border_y_value,40);
        xDislayValue =typedArray.getInt(R.styleable.BMIChartView_bmi_border_x_max_value, 7);
        circleWidth = typedArray.getDimension(R.styleable.BMIChartView_bmi_circle_width, 7);
        divideWidth = typedArray.getDimension(R.styleable.BMIChartView_bim_divide_width, 2);
        polylineWidth = typedArray.getDimension(R.styleable.BMIChartView_bmi_Polyline_width, 1);
        touchTextSize = typedArray.getDimension(R.styleable.BMIChartView_bmi_touch_size, 12);
        typedArray.recycle();

        weightPaint.setTextSize(touchTextSize);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        dividePaint.setColor(normalValueColor);
        dividePaint.setStrokeWidth(divideWidth);
        hintPaint.setColor(divideColor);
        hintPaint.setStrokeWidth(2);
        borderTextPaint.setTextSize(borderTextSize);
        borderTextPaint.setColor(borderTextColor);
        dotPaint.setStrokeWidth(5);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(normalValueColor);
    }

    /**
     * Replaces the contents rather than keeping the passed list. postInvalidate lets this be
     * called from a thread other than the UI thread.
     */
    public void setBMIList(ArrayList<BMIObject> data){
        mHeightWeightList.clear();
        mHeightWeightList.addAll(data);
        postInvalidate();
    }


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Keeps the raw spec sizes; every draw step treats these, not getWidth or getHeight, as
		// the view's width and height.
		mMeasureWidth = MeasureSpec.getSize(widthMeasureSpec);
		mMeasureHeight = MeasureSpec.getSize(heightMeasureSpec);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Order matters: the three later steps use the coordinates that drawBorder has just stored
		// in each entry.
		if (mHeightWeightList.size() > 0) {
			drawBorder(canvas);
			drawPath(canvas);
			drawGradint(canvas);
			drawDivide(canvas);
		}
	}
	/**
     * 绘制渐变区域
     * @param canvas
     */private void drawGradint(Canvas canvas){
    // The baseline y used below is mMeasureHeight - 1.5h, the same baseline drawBorder draws,
    // where h is the height of this sample text.
    borderTextPaint.getTextBounds("11.11",0,5,rect);

    int sWidth =0;
    Path spath = new Path();
    // Walks back from the newest entry, taking at most seven. The outline crosses the points from
    // newest to oldest shown, drops to the baseline under the oldest, runs back along the baseline
    // under the newest, and close() joins it to the start. With a single entry only moveTo runs,
    // so nothing is filled.
    for (int i = mHeightWeightList.size() - 1; i >= 0; --i) {
        if (sWidth < 7) {
            dividePaint.setStrokeWidth(polylineWidth);
            //x,y 当前点
            if (sWidth == 0) { //第一个点,滑至起点......
                spath.moveTo(mHeightWeightList.get(i).xValue, mHeightWeightList.get(i).yValue);
            } else if (sWidth == 6) { //最后一个点,还要滑至终点......
                spath.lineTo(mHeightWeightList.get(i).xValue, mHeightWeightList.get(i).yValue);
                spath.lineTo(mHeightWeightList.get(i).xValue, mMeasureHeight-rect.height()*3/2f);
                spath.lineTo(mHeightWeightList.get(mHeightWeightList.size()-1).xValue,mMeasureHeight-rect.height()*3/2f);
            } else { //非起点 或者 非终点
                spath.lineTo(mHeightWeightList.get(i).xValue, mHeightWeightList.get(i).yValue);
                // With two to six entries, the loop reaches index 0 before any seventh point, so
                // the outline turns down here instead.
                if (i ==0) //最后一个点,还要滑至终点......
                {
                    spath.lineTo(mHeightWeightList.get(i).xValue, mMeasureHeight-rect.height()*3/2f);
                    spath.lineTo(mHeightWeightList.get(mHeightWeightList.size()-1).xValue,mMeasureHeight-rect.height()*3/2f);
                }
            }
            sWidth++;
        }
    }
    // 曲线填充(渐变)区域
    spath.close();
    // The shader fades from opaque normalValueColor at y 0 to the same color with its alpha byte
    // cleared at the baseline. CLAMP keeps the end colors beyond that range.
    areaPaint.setStyle(Paint.Style.FILL);
    // 设置渐变, 由上到下
    areaPaint.setShader(new LinearGradient(0, 0, 0, mMeasureHeight-(rect.height()/2+rect.height()),
            normalValueColor,
            normalValueColor&0x00ffffff,
            Shader.TileMode.CLAMP));


    // 绘制曲线填充区域
    canvas.drawPath(spath, areaPaint);

}
	/**
	 * 绘制刻度线
	 * @param canvas
	 */private void drawDivide(Canvas canvas) {
//         获取当前显示的数值
    borderTextPaint.getTextBounds("11.11",0,5,rect);
    borderTextPaint.setAntiAlias(true);

    int textWidth = rect.width();  //文字宽
   int  textHeight= rect.height(); //文字高
    float startX;
    int startY =  mMeasureHeight - getPaddingTop() - textHeight;  //起点y坐标
    //xTouchValue 保存着 手指的点击位置
    if (xTouchValue != 0) {
        // Reached only when a touch has been recorded; a touch at exactly x 0 counts as no touch.
        dividePaint.setStrokeWidth(divideWidth);
//              获取刻度数值
        startX = getMinestDivideXValue(xTouchValue);
        // The marker runs from the top padding down to the baseline.
        canvas.drawLine(startX , getPaddingTop(), startX, mMeasureHeight - textHeight*3/2f, dividePaint);
        for (int i = Math.max(0, mHeightWeightList.size() - 7); i < mHeightWeightList.size(); i++) {
            // Exact float comparison works here because startX was read from this same xValue
            // field.
            if (mHeightWeightList.get(i).xValue == startX) {
                BMIObject bmiObject = mHeightWeightList.get(i);
                String showMessage =String.format("%.1f",bmiObject.bmi)+"("+ bmiObject.height+"cm/"+bmiObject.weight+"kg)" ;
                weightPaint.getTextBounds(showMessage,0,showMessage.length(),tempRect);
                // Widens the measured text box by the dot size plus 10, so the dot fits before the
                // text.
                tempRect.right += (int) circleWidth+10;
                // weightPaint first fills the box and is then switched to white for the text, so
                // these color changes must stay in this order.
                weightPaint.setColor(Color.parseColor("#99000000"));
                // If a box to the right of the marker would pass the right edge, it is drawn to
                // the left instead, and the dot and text shift the same way.
                if ((startX+tempRect.width()+55)>getMeasuredWidth()){
                    canvas.drawRect(startX-tempRect.width()-55,50+tempRect.height(),startX-20,0,weightPaint);
                    canvas.drawCircle(startX-tempRect.width()-30,20+tempRect.height()-15,circleWidth/2,dotPaint);
                    weightPaint.setColor(Color.parseColor("#FFFFFF"));
                    canvas.drawText(showMessage,startX-tempRect.width()-30+circleWidth,20+tempRect.height(),weightPaint);}
                else {
                  canvas.drawRect(startX+tempRect.width()+55,50+tempRect.height(),startX+20,0,weightPaint);
                    canvas.drawCircle(startX+30+10,20+tempRect.height()-15,circleWidth/2,dotPaint);
                    weightPaint.setColor(Color.parseColor("#FFFFFF"));
                    canvas.drawText(showMessage,startX+30+circleWidth+10,20+tempRect.height(),weightPaint);}
            }
        }
    }
}

	/**
	 * 获取应该绘制刻度
	 * @param xValue  手指停止位置x坐标
	 * @return  返回离xValue最近的xValue值坐标
	 */private float getMinestDivideXValue(float xValue) {
    // An empty list returns 0, which drawDivide then uses as the marker x.
    if (mHeightWeightList.size() >=1) {
        // Starts from the newest point. Because the comparison is a strict <, a tie keeps the
        // earlier candidate: a touch at 228, between points at 154 and 302, snaps to 154.
        float minestPosition = mHeightWeightList.get(mHeightWeightList.size() - 1).getXValue();

        for (int index = Math.max(0, mHeightWeightList.size() - 7); index < mHeightWeightList.size(); ++index) {
            float x2 = mHeightWeightList.get(index).getXValue();

            // Only the last seven entries, the ones drawBorder positions, are visited; an xValue
            // of 0 is skipped.
            if (x2 != 0) {
                if ((Math.abs(xValue - x2) < (Math.abs(xValue - minestPosition)))) {
                    minestPosition = x2;
                }
            }
        }
        return minestPosition;
    }

    return 0f;
}


	/**
	 * 绘制左下侧文字
	 * @param canvas
	 */private void drawBorderText(Canvas canvas) {
       // Draws the first four characters of the oldest entry's date at the lower left, one text
       // height above the bottom.
       if (mHeightWeightList.size()>0) {
		       borderTextPaint.getTextBounds(mHeightWeightList.get(0).date.substring(0, 4), 0, 4, rect);
		       borderTextPaint.setAntiAlias(true);
		       int textWidth = rect.width();  //文字宽
		       int textHeight = rect.height(); //文字高
		       int startX = 0;
		       canvas.drawText(mHeightWeightList.get(0).date.substring(0, 4), startX, mMeasureHeight - textHeight, borderTextPaint);
	       }
}

	/**
	 * 获取最大BMI值
	 * @return
	 */
	private float achieveMaxBMI() {
		// Starts at 0, so an empty list, or one with no positive bmi, returns 0.
		float maxBMI=0;
		for (int i = 0; i < mHeightWeightList.size(); i++) {
			if (mHeightWeightList.get(i).bmi>maxBMI){
				maxBMI=mHeightWeightList.get(i).bmi;
			}
		}
		return maxBMI;
	}

	private String getDate(String date) {
		try {
			// Converts the date to a timestamp and then to a month label; any exception yields an
			// empty label.
			return TimeUtil.INSTANCE.StampToMonth(TimeUtil.INSTANCE.TimeToStamp(date));
		}catch (Exception e){
			return "";
		}
	}

	/**
     * 获取手指触摸数据显示用数据 , 更新绘制
     * @param event
     * @return
     */@Override
public boolean onTouchEvent(MotionEvent event) {
    // Every event of the gesture, including moves and the final lift, updates the position and
    // requests a redraw.
    xTouchValue =  event.getX();
    yTouchValue = event.getY();
    postInvalidate();
    //判断,是否触摸的范围在实际绘图区域内
    if (xTouchValue >= 0 && xTouchValue <= mMeasureWidth) {
        // Returning true while the touch is inside the view keeps the rest of the gesture coming
        // here; outside the view it falls back to View's handling.
        if (yTouchValue >= 0 && yTouchValue <= mMeasureHeight) {
            return true;
        }
    }
    return super.onTouchEvent(event);
}

	/**
	 * 绘制坐标系 刻度值 刻度边框
	 * @param canvas
	 */
	private void drawBorder(Canvas canvas) {
		// Measures the first five characters of the oldest entry's date, so that date needs at
		// least five characters or substring throws. The text width plus 20 sets the plot's left
		// edge, and its height h sets the vertical layout.
		borderTextPaint.getTextBounds(mHeightWeightList.get(0).date.substring(0,5),0,5,rect);
		int x =0;
		borderTextPaint.setAntiAlias(true);
		int textWidth = rect.width()+20;  //文字宽
		int textHeight = rect.height(); //文字高
		int startX = x + textWidth;
		int startY = mMeasureHeight - textHeight;  //起点y坐标
		// The baseline sits at mMeasureHeight - 1.5h and ends half a text width short of the right
		// edge.
		canvas.drawLine(startX, startY-textHeight/2f, mMeasureWidth - rect.width()/2f, startY-textHeight/2f, borderPaint);
		//纵坐标
		for (int i = 0; i < 3; i++) {
			startY = mMeasureHeight;
			// Guide lines sit at one, two and three thirds of this span above the baseline, so the
			// third lands exactly on the top padding.
			int ySpace = (mMeasureHeight - getPaddingTop() - rect.height() / 2 - rect.height());
			canvas.drawLine(startX, startY - ((float) ySpace / 3) * (i + 1) - rect.height() / 2f - rect.height(), mMeasureWidth - rect.width()/2f, startY - ((float) ySpace / 3) * (i + 1) - rect.height() / 2f - rect.height(), hintPaint);

		}
        int chartWidth  = mMeasureWidth - startX - rect.width()/2;
         // Splits the width into 13 steps so the seven dots fall on the odd steps 1, 3 and so on
         // up to 13. For example, a width of 1080 and a text width of 60 give startX 80,
         // chartWidth 970 and wSpacing 74, so without left padding the dots sit at 154, 302 and so
         // on up to 1042.
         int  wSpacing =  chartWidth/ (2*6+1);


        // Only entries in the chosen window get coordinates. With seven or more entries, older
        // ones keep whatever xValue and yValue they had before, or 0 if they were never shown.
        if(mHeightWeightList.size()>=7){
            float sWidth = getPaddingLeft() + startX + wSpacing;
            for (int i =mHeightWeightList.size()-7;i<mHeightWeightList.size();++i){
                BMIObject bmi = mHeightWeightList.get(i);
                bmi.setXValue(sWidth);
                System.out.println("BMIChartView i1"+sWidth);
                // The configured y-axis maximum maps to the top of the plot span, so half of it
                // sits halfway up and larger values go past the top.
                float yValue1 = bmi.bmi/yValue;
                float start ;
                // ySpace works out to mMeasureHeight - paddingTop - 2.5h. For example, height 600,
                // no padding, h 20, bmi 20 and yValue 40 give a ratio of 0.5, ySpace 550 and y =
                // 600 - (30 + 275) = 295. A bmi of 0 lands on the baseline only when paddingTop is
                // 0.
                float ySpace =   mMeasureHeight - textHeight - getPaddingTop() - rect.height() * 3 / 2f;
                start = (mMeasureHeight-getPaddingTop()) - (textHeight*3/2f + yValue1* ySpace);
                bmi.setyValue(start);
                canvas.drawCircle(sWidth,start,circleWidth/2,dotPaint);
                // The date label is roughly centred under the dot at the view's bottom edge, and
                // it is blank when getDate fails.
                canvas.drawText(getDate(bmi.date),sWidth-rect.width()/2f, mMeasureHeight,borderTextPaint);
                sWidth+= wSpacing*2;
            }
        }else if (mHeightWeightList.size()>1&&mHeightWeightList.size()<7){
            float sWidth = getPaddingLeft() + startX + wSpacing;
            for (int i =0;i<mHeightWeightList.size() ;++i){
                BMIObject bmi = mHeightWeightList.get(i);
                bmi.setXValue(sWidth);
                float yValue1 = bmi.bmi/yValue;
                float start ;
                float ySpace =   mMeasureHeight - textHeight - getPaddingTop() - rect.height() * 3 / 2f;
                start = (mMeasureHeight-getPaddingTop()) - (textHeight*3/2f + yValue1* ySpace);
                bmi.setyValue(start);
                canvas.drawCircle(sWidth,start,circleWidth/2,dotPaint);
                canvas.drawText(getDate(bmi.date),sWidth-rect.width()/2f, mMeasureHeight,borderTextPaint);
                sWidth+= wSpacing*2;
            }
        }else if (mHeightWeightList.size()==1){
            float sWidth = getPaddingLeft() + startX + wSpacing;
            System.out.println("BMIChartView i3"+sWidth);
                BMIObject bmi = mHeightWeightList.get(0);
                bmi.setXValue(sWidth);
                float yValue1 = bmi.bmi/yValue;
                float start ;
                float ySpace =   mMeasureHeight - textHeight - getPaddingTop() - rect.height() * 3 / 2f;
                start = (mMeasureHeight-getPaddingTop()) - (textHeight*3/2f + yValue1* ySpace);
                bmi.setyValue(start);
                canvas.drawCircle(sWidth,start,circleWidth/2,dotPaint);
                canvas.drawText(getDate(bmi.date),sWidth-rect.width()/2f, mMeasureHeight,borderTextPaint);
        }




    }

	/**
	 * 绘制折线
	 * @param canvas
	 */
	private void drawPath(Canvas canvas) {
		int k = 0;
		// Draws at most six segments from the newest point backward, joining each point to the one
		// before it. i stops above 0 because each segment needs index i - 1.
		for (int i = mHeightWeightList.size() - 1; i > 0; --i) {
			if (k < 6) {
				dividePaint.setStrokeWidth(polylineWidth);
				canvas.drawLine(mHeightWeightList.get(i).xValue, mHeightWeightList.get(i).yValue, mHeightWeightList.get(i - 1).xValue, mHeightWeightList.get(i - 1).yValue, dividePaint);
				k++;
			}
		}
	}



    /**
     * Holds one reading plus the screen coordinates that drawBorder assigns; these stay 0 until
     * the entry falls inside the drawn window.
     */
    public static class BMIObject {

        String date;
        float bmi;
        int height;
        int weight;
        float xValue;
        float yValue;

        public BMIObject(String date, float bmi, int height, int weight) {
            this.date = date;
            this.bmi = bmi;
            this.height = height;
            this.weight = weight;
        }

        public void setXValue(float xValue){
            this.xValue = xValue;
        }

        public float getXValue(){
            return xValue;
        }

        public float getyValue() {
            return yValue;
        }

        public void setyValue(float yValue) {
            this.yValue = yValue;
        }
    }
}
