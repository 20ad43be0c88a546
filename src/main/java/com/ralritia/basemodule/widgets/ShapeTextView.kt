/*
 * A text view that draws a pill shape behind its text: a filled round rectangle, then an outline,
 * then the text. Colours and stroke width come from the ShapeTextView styleable attributes. Unlike
 * FollowTextView, the outline colour defaults to 0, so no outline is visible unless one is set.
 * Here the rectangle is inset by a fixed 3 px on every side. The setters store their new value and
 * call invalidate() to redraw.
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

class ShapeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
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
        init(context, attrs)
        paint.style = Paint.Style.STROKE
        paint.color = strokeColor
        paint.strokeWidth = strokeWidth
        paint.isAntiAlias = true
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView)
        mSolidColor = a.getColor(R.styleable.ShapeTextView_solidColor, 0)
        // Colour 0 is fully transparent, so without this attribute only the fill shows.
        strokeColor = a.getColor(R.styleable.ShapeTextView_strokeColor, 0)
        strokeWidth = a.getDimension(R.styleable.ShapeTextView_strokeWidth, TagFlowLayout.dip2px(context, 0.5f).toFloat())
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        val input = 3F
        // Half of the shorter side makes the ends semicircles. For example, a 200x60 view gets
        // radius 30.
        val radius = (Math.min(measuredHeight, measuredWidth) / 2).toFloat()
        // For a 200x60 view, the rectangle is 3,3 to 197,57. A stroke centred on that edge stays
        // inside the view while its width is at most 6 px.
        val rect = RectF(input, input, (measuredWidth - input), (measuredHeight - input))
        // The shared paint is switched from fill to stroke between the two passes, so each draw
        // sets its own colour and style.
        paint.color = mSolidColor
        paint.style = Paint.Style.FILL
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        canvas.drawRoundRect(rect, radius, radius, paint)
        // The text is drawn after the shape so it stays on top.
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
