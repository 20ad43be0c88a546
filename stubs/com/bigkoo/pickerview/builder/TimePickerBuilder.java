// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): builds a date dialog with a
// NumberPicker for each field setType turns on (year, month, day, hour, minute, second). The
// submit button passes the date, kept within setRangDate, to the OnTimeSelectListener.
package com.bigkoo.pickerview.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, true, true, true};
    private String[] labels = {"", "", "", "", "", ""};
    private Calendar startDate;
    private Calendar endDate;
    private Calendar date;
    private CharSequence titleText;
    private CharSequence submitText = "确定";
    private CharSequence cancelText = "取消";
    private Integer submitColor;
    private Integer cancelColor;
    private Integer bgColor;
    private boolean cyclic;
    private boolean outSideCancelable = true;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public TimePickerBuilder setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public TimePickerBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    public TimePickerBuilder setBgColor(int color) {
        bgColor = color;
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        outSideCancelable = cancelable;
        return this;
    }

    // Styling of the library's own title bar and wheels, which this dialog does not have.

    public TimePickerBuilder setTitleSize(int size) {
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        return this;
    }

    public TimePickerBuilder setContentTextSize(int size) {
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    /**
     * The real library shows the picker as a centered dialog when this is true and as a bottom
     * popup otherwise. This stub ignores the flag, and build() always makes an AlertDialog.
     */
    public TimePickerBuilder isDialog(boolean dialog) {
        return this;
    }

    public TimePickerView build() {
        Calendar initial = (Calendar) (date != null ? date : Calendar.getInstance()).clone();
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        if (bgColor != null) {
            wheels.setBackgroundColor(bgColor);
        }
        NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            int offset = FIELDS[i] == Calendar.MONTH ? 1 : 0;
            int min = i == 0 ? (startDate != null ? startDate.get(Calendar.YEAR) : 1900) : initial.getActualMinimum(FIELDS[i]) + offset;
            // Only the year wheel is bounded by setRangDate. The other wheels span the field's
            // whole range, and the day wheel always runs from 1 to 31. In the library, the wheels
            // follow the range and the chosen month. The submit handler makes up for this: in a
            // non-leap February a picked 31 becomes 28, and a date outside the range becomes
            // startDate or endDate.
            int max = i == 0 ? (endDate != null ? endDate.get(Calendar.YEAR) : 2100) : initial.getMaximum(FIELDS[i]) + offset;
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setValue(Math.max(min, Math.min(max, initial.get(FIELDS[i]) + offset)));
            picker.setWrapSelectorWheel(cyclic);
            String label = labels[i];
            picker.setFormatter(value -> value + label);
            wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            pickers[i] = picker;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleText)
                .setView(wheels)
                .setPositiveButton(submitText, (d, which) -> {
                    Calendar picked = (Calendar) initial.clone();
                    picked.set(Calendar.DAY_OF_MONTH, 1);
                    int day = initial.get(Calendar.DAY_OF_MONTH);
                    for (int i = 0; i < FIELDS.length; i++) {
                        if (pickers[i] == null) {
                            continue;
                        }
                        int value = pickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0);
                        if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                            day = value;
                        } else {
                            picked.set(FIELDS[i], value);
                        }
                    }
                    picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    if (startDate != null && picked.before(startDate)) {
                        picked = (Calendar) startDate.clone();
                    }
                    if (endDate != null && picked.after(endDate)) {
                        picked = (Calendar) endDate.clone();
                    }
                    listener.onTimeSelect(picked.getTime(), ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
                })
                .setNegativeButton(cancelText, null)
                .create();
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.setOnShowListener(d -> {
            if (submitColor != null) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
            }
            if (cancelColor != null) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
            }
        });
        return new TimePickerView(dialog);
    }
}
