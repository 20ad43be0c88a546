/*
 * Draws a vertical letter index, A–Z plus "#" by default or a list given to `setData`. Each entry
 * gets an equal-height row. Measuring fixes the row height, drawing places one centred label per
 * row, and a gesture detector maps touch y to a row index for `selectCallBack`. `itemHeight` is
 * written only in `onMeasure`, so touches and drawing depend on a completed layout pass.
 */
package com.renbevan.customizeview.sidebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatTextView

class SideBar2 : AppCompatTextView {
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private var letters = ArrayList<String>()

    private lateinit var textPaint: Paint

    /**
     * Width of "W" serves as the column width for every label, on the assumption that it is the
     * widest letter.
     */
    private var itemTextWidth = 0f


    var selectCallBack: ISideBarSelectCallBack? = null


    private fun init(context: Context) {
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Colour and size are copied once from the TextView at construction; changing them later
        // does not update the paint.
        textPaint.color = currentTextColor
        textPaint.textSize = textSize
        textPaint.textAlign = Paint.Align.CENTER

        itemTextWidth = textPaint.measureText("W")
        val PINYIN = arrayOf(
            "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X",
            "Y", "Z", "#"
        )
        letters.addAll(PINYIN)

        gestureDetector = GestureDetector(context, MyGestureListener())
    }

    /**
     * Replaces the entries and requests a new measure, because row height depends on the entry
     * count.
     */
    fun setData(data: ArrayList<String>) {
        letters.clear()
        letters.addAll(data)
        requestLayout()
        invalidate()
    }

    fun setData(data: Array<String>) {
        letters.clear()
        letters.addAll(data)
        requestLayout()
        invalidate()
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        var sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Preferred height is two text heights per row: a 30px text size with 27 entries gives
        // 1620px.
        val itemHeight = (textSize * 2 * letters.size).toInt()

        // Under AT_MOST the view shrinks to the preferred height only if it fits; otherwise, and
        // under EXACTLY, it takes the full given height.
        if (modeHeight == MeasureSpec.AT_MOST && itemHeight <= sizeHeight) {
            sizeHeight = itemHeight
        }
        // With 1620px and 27 entries each row is 60px; touch mapping divides y by this value.
        this.itemHeight = sizeHeight * 1.0f / letters.size
        setMeasuredDimension(
            if (modeWidth == MeasureSpec.AT_MOST || modeWidth == MeasureSpec.UNSPECIFIED)
                (itemTextWidth + paddingStart + paddingEnd).toInt() else sizeWidth, sizeHeight
        )

    }

    override fun onDraw(canvas: Canvas?) {
        // With CENTER alignment this x is the middle of the letter column.
        val width = paddingStart + itemTextWidth / 2
        letters.forEachIndexed { index, s ->
            val height = itemHeight * (index + 1)
            canvas?.drawText(s,width,height,textPaint)
        }
    }

    private lateinit var gestureDetector: GestureDetector

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        gestureDetector.onTouchEvent(event)
        // Returning true keeps the view as the target for the rest of the gesture, so scroll and
        // tap events reach the detector.
        return true
    }

    private var itemHeight: Float = 0f

    inner class MyGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent?,
            distanceX: Float,
            distanceY: Float
        ): Boolean {

            // Touches outside the view's vertical bounds are ignored.
            if (e1!!.y > this@SideBar2.height || e1.y < 0) return true
            if (e2!!.y > this@SideBar2.height || e2.y < 0) return true
            // The comparison is against the row where the gesture began, not the previous move.
            // Any move in a different row fires the callback, and it can fire again for the same
            // row on later moves.
            val oldIndex = (e1.y / itemHeight).toInt()
            val newIndex = (e2.y / itemHeight).toInt()
            if(oldIndex!=newIndex && newIndex < letters.size){
                selectCallBack?.onSelectStr(newIndex, letters[newIndex])
            }
            return true
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            if (e!!.y > this@SideBar2.height || e.y < 0) return true
            // Example: with 60px rows, a tap at y = 130 selects index 2; the bounds check skips
            // rows past the last entry.
            val index = (e.y / itemHeight).toInt()
            if (index < letters.size) {
                selectCallBack?.onSelectStr(index, letters[index])
            }
            return true
        }
    }


}
