/*
 * Swiping is off until enabled, and both touch entry points return false while it is off. Touches
 * then go to the pages, and the pager never starts a drag.
 */
package com.renbevan.customizeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that ignores swipes unless setScrollEnabled(true); pages still change through
 * setCurrentItem.
 */
public class ForbiddenScrollViewPager extends ViewPager {

    private boolean scrollEnabled = false;

    public ForbiddenScrollViewPager(Context context) {
        super(context);
    }

    public ForbiddenScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so the superclass never sees the event while swiping is disabled
        // and builds up no drag state.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
