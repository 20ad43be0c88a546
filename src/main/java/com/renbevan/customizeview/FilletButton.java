/*
 * A single GradientDrawable serves as the background and carries both states. setEnabled recolours
 * it, and onSizeChanged sets a corner radius of half the height, which turns both ends into half
 * circles.
 */
package com.renbevan.customizeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button with fully rounded ends, filled blue while enabled and grey while disabled.
 */
public class FilletButton extends AppCompatButton {

    private static final int COLOR_ENABLED = Color.parseColor("#2C7BF6");
    private static final int COLOR_DISABLED = Color.parseColor("#B8C0CC");

    private GradientDrawable fill;

    public FilletButton(Context context) {
        this(context, null);
    }

    public FilletButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill = new GradientDrawable();
        setBackground(fill);
        refreshFill();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refreshFill();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A radius of h/2 (a 40 px tall button gets 20 px) needs the real height, which is why it
        // is set here rather than in the constructor.
        fill.setCornerRadius(h / 2f);
    }

    private void refreshFill() {
        // The super constructor may call setEnabled before the fill exists.
        if (fill != null) {
            fill.setColor(isEnabled() ? COLOR_ENABLED : COLOR_DISABLED);
        }
    }
}
