// Stand-in for android-pickers (cn.addapp.pickers, not served): the dialog shared by the pickers.
// Instead of wheels, each column is an AlertDialog with a single-choice list: tapping an item
// selects it, "确定" confirms it and "取消" (or Back) closes the picker.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

public abstract class Picker {
    protected final Activity activity;
    protected CharSequence titleText;

    Picker(Activity activity) {
        this.activity = activity;
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    public abstract void show();

    interface OnIndex {
        void on(int index);
    }

    /** Shows one column; onConfirm gets the chosen index, onCancel runs when closed without one. */
    void showColumn(CharSequence title, List<String> labels, int checked, OnIndex onSelect,
                    OnIndex onConfirm, Runnable onCancel) {
        int[] chosen = {checked >= 0 && checked < labels.size() ? checked : labels.isEmpty() ? -1 : 0};
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(labels.toArray(new CharSequence[0]), chosen[0], (dialog, which) -> {
                    chosen[0] = which;
                    if (onSelect != null) {
                        onSelect.on(which);
                    }
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    if (chosen[0] >= 0) {
                        onConfirm.on(chosen[0]);
                    } else if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .show();
    }
}
