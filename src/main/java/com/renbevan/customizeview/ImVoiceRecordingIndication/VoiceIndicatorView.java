/*
 * One Runnable re-posts itself every STEP_MS and advances litBars, and onDraw colours each bar by
 * comparing its index with litBars. Start, stop and detach each remove pending posts first, so
 * only one chain steps at a time.
 */
package com.renbevan.customizeview.ImVoiceRecordingIndication;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sound mark of a voice message: three bars of rising height at the left. While the message
 * plays (startAnimation until stopAnimation) the bars light up one after another.
 */
public class VoiceIndicatorView extends View {

    private static final int COLOR_LIT = Color.parseColor("#333333");
    private static final int COLOR_DARK = Color.parseColor("#C8C8C8");
    private static final int BARS = 3;
    private static final long STEP_MS = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int litBars = BARS;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // The cycle is 1, 2, 3, 1, and so on. Starting from the 0 set in startAnimation, the
            // first step gives 1, and from 3 it gives 3 % 3 + 1 = 1.
            litBars = litBars % BARS + 1;
            invalidate();
            postDelayed(this, STEP_MS);
        }
    };

    public VoiceIndicatorView(Context context) {
        super(context);
    }

    public VoiceIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        // Clearing an earlier chain prevents two chains from stepping at twice the speed.
        removeCallbacks(step);
        litBars = 0;
        post(step);
    }

    public void stopAnimation() {
        removeCallbacks(step);
        litBars = BARS;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching ends the chain so the view does not keep posting redraws.
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The height is split into quarters, and bar i is (i + 1) quarters tall, centred
        // vertically, half a quarter wide and one quarter apart. For example, a height of 40 gives
        // bars 10, 20 and 30 tall and 5 wide, at left 0, 10 and 20 plus padding.
        float unit = getHeight() / 4f;
        float barWidth = unit / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < BARS; i++) {
            float half = unit * (i + 1) / 2f;
            float left = getPaddingLeft() + i * unit;
            paint.setColor(i < litBars ? COLOR_LIT : COLOR_DARK);
            canvas.drawRect(left, centerY - half, left + barWidth, centerY + half, paint);
        }
    }
}
