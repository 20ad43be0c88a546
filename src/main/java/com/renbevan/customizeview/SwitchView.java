/*
 * The only state is opened: setOpened stores it and redraws, and toggleSwitch does exactly the
 * same. performClick routes taps. With a listener set, the switch stays as it is until the
 * listener calls toggleSwitch, so the listener can also leave it unchanged. onMeasure asks for 48
 * × 28 dp, and onDraw derives the track and knob from the measured size.
 */
package com.renbevan.customizeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off toggle: a rounded track, blue when on and grey when off, with a white knob at that
 * end. A tap asks the listener (toggleToOn or toggleToOff) and the listener accepts the change
 * by calling toggleSwitch; without a listener a tap flips it.
 */
public class SwitchView extends View {

    private static final int COLOR_ON = Color.parseColor("#2C7BF6");
    private static final int COLOR_OFF = Color.parseColor("#D5D9E0");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a clickable View turns a tap in onTouchEvent into performClick.
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void toggleSwitch(boolean opened) {
        setOpened(opened);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // super.performClick still notifies any click listener and sends the accessibility click
        // event. Returning true marks the click as handled whichever branch ran.
        super.performClick();
        if (listener == null) {
            setOpened(!opened);
        } else if (opened) {
            // The listener is told the direction opposite to the current state, and opened is left
            // unchanged here.
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // For example, at density 3 it asks for 144 × 84 px. resolveSize keeps that size unless
        // the parent's spec is exact or sets a smaller at-most bound.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob's centre sits one radius in from the chosen end, and its radius is 80% of the
        // track's half-height, leaving a rim of track colour around it.
        float knobX = opened ? getWidth() - radius : radius;
        canvas.drawCircle(knobX, radius, radius * 0.8f, paint);
    }

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }
}
