/*
 * A text view that draws a pill shape behind its text. It first fills a round rectangle in the
 * solid colour, then outlines it in the stroke colour, and only then lets the text draw on top.
 * The three values come from the ShapeTextView styleable attributes at construction. If an
 * attribute is absent, the fill is 0, the outline is blue and the stroke width is half a dp. Each
 * setter stores its new value and calls invalidate(), so the next onDraw uses it.
 */
package com.ralritia.basemodule.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.ralritia.basemodule.R
import com.zhy.view.flowlayout.TagFlowLayout

class FollowTextView @JvmOverloads constructor(
    context: Context,attrs: AttributeSet? = null
    , defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var mSolidColor = 0
    private var strokeColor = 0
    private var strokeWidth = 0F
    var FOLLOW_COLOR = Color.parseColor("#32D6D6")
    var UNFOLLOW_COLOR = Color.parseColor("#00000000")

    private val paint = Paint()

    init {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // The attributes are read before the paint is set up, because the paint takes its colour
        // and width from them.
        init(context, attrs)
        paint.style = Paint.Style.STROKE
        paint.color = strokeColor
        paint.strokeWidth = strokeWidth
        paint.isAntiAlias = true
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView)
        mSolidColor = a.getColor(R.styleable.ShapeTextView_solidColor, 0)
        strokeColor = a.getColor(R.styleable.ShapeTextView_strokeColor, Color.BLUE)
        // The default stroke width is half a dp, converted to pixels for this screen.
        strokeWidth = a.getDimension(R.styleable.ShapeTextView_strokeWidth, TagFlowLayout.dip2px(context, 0.5f).toFloat())
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        val input = 0
        // Half of the shorter side gives the ends full semicircles. For example, a 200x60 view
        // gets radius 30.
        val radius = (Math.min(measuredHeight, measuredWidth) / 2).toFloat()
        // The rectangle is inset by half the stroke width, so the whole outline stays inside the view.
        val rect = RectF(input + strokeWidth / 2, input + strokeWidth / 2, measuredWidth - strokeWidth / 2, measuredHeight - strokeWidth / 2)
        // The one paint is used for both passes, so its colour, style and width are reset before
        // each draw. The fill comes first so the outline lies over its edge.
        paint.color = mSolidColor
        paint.style = Paint.Style.FILL
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        canvas.drawRoundRect(rect, radius, radius, paint)
        // The text is drawn last, so it stays above both the fill and the outline.
        super.onDraw(canvas)
    }

    fun setSolidColor(solidColor: Int) {
        mSolidColor = solidColor
        invalidate()
    }

    fun setStrokeColor(strokeColor: Int) {
        this.strokeColor = strokeColor
        invalidate()
    }

    fun setStrokeWidth(strokeWidth: Float) {
        this.strokeWidth = strokeWidth
        invalidate()
    }
}
