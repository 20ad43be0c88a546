/*
 * A FrameLayout that lets the user drag any of its children up and down inside its padding. Each
 * constructor creates one ViewDragHelper that shares the callback below. Intercepted events and
 * the view's own touch events both go to that helper, which moves the captured child. The callback
 * keeps the child's top edge between the top and bottom padding.
 */
package com.ralritia.basemodule.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

class DragViewGroup : FrameLayout {
    internal var mViewDragHelper: ViewDragHelper? = null

    private val callback = object : ViewDragHelper.Callback(){
        //方法的返回值决定了当前拖拽的view，传入的child就是当前拖拽的view
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return true
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            //top就是当前的view的竖直方向上的Y轴的坐标
            //父容器高度height-子view高度height-DragViewGroup的paddingBottom
            val topBound = paddingTop
            var bottomBound: Int
            bottomBound = height - child.height - paddingBottom

            // For example, with height 1000, a child of height 200 and both paddings 20, the
            // bounds are 20..780. A requested top of -5 becomes 20, 900 becomes 780, and 300 stays
            // 300.
            return topBound.takeIf { top < it } ?: (bottomBound.takeIf { top > it } ?: top)
        }

        override fun getViewVerticalDragRange(child: View): Int {
            // A positive range lets the helper treat vertical movement past the touch slop as a
            // drag, so it can take the gesture from children that handle clicks.
            return mViewDragHelper!!.touchSlop
        }
    }

    constructor(context: Context?) : super(context!!) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context!!,
        attrs,
        defStyle
    ) {
        initView()
    }

    private fun initView() {
        mViewDragHelper = ViewDragHelper.create(this, callback)
    }



    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return mViewDragHelper!!.shouldInterceptTouchEvent(ev!!)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // 将触摸事件传递给ViewDragHelper，交给它处理
        mViewDragHelper!!.processTouchEvent(e!!)
        // Returning true keeps the move and up events of the gesture coming to this view after the
        // down event.
        return true
    }
}
