// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): the date dialog built by
// TimePickerBuilder.
package com.bigkoo.pickerview.view;

import android.app.Dialog;

public class TimePickerView {
    private final Dialog dialog;

    public TimePickerView(Dialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }
}
