/*
 * Checks a group of text inputs against two rules, not empty and a minimum length, in the order
 * they were added. Callers register views with addView and then attach listeners.
 * setCheckChangeListener adds a text watcher to each entry registered so far. After every edit it
 * re-runs the whole check silently and toggles that entry's optional related view.
 * setCheckSubmitListener runs the same check on a click, with a toast for the first failure. Both
 * listeners read checkDataList, so views must be added before setCheckChangeListener, while the
 * submit check reads the list at click time.
 */
package com.ralritia.tcyh.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.ralritia.basemodule.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建校验帮助类
 */
public class InputEditTextCheckHelper {
    /**
     * Entries are checked in insertion order, and the first failing entry stops the check, so only
     * its tip is shown.
     */
    private final List<CheckData> checkDataList = new ArrayList<>();

    class CheckData {
        private final String nullTip, lengthTip;
        private final TextView editText, relationView;
        private final int length;

        public CheckData(String nullTip, TextView editText, String lengthTip,
                         int length, TextView relationView) {
            this.nullTip = nullTip;
            this.editText = editText;
            this.lengthTip = lengthTip;
            this.length = length;
            this.relationView = relationView;
        }
    }

    public static InputEditTextCheckHelper getNewHelper() {
        return new InputEditTextCheckHelper();
    }

    public InputEditTextCheckHelper addView(TextView view, String tip) {
        // A minimum length of 1 can never fail once the empty check passes, because non-empty
        // trimmed text has length of at least 1, so the null length tip is never used.
        return addView(view, tip, 1, null, null);
    }

    public InputEditTextCheckHelper addView(TextView view, String tip, int length, String lengthTip) {
        return addView(view, tip, length, lengthTip, null);
    }

    public InputEditTextCheckHelper addView(TextView view, String tip, int length,
                                            String lengthTip, TextView relationView) {
        checkDataList.add(new CheckData(tip, view, lengthTip, length, relationView));
        return this;
    }

    public InputEditTextCheckHelper setCheckChangeListener(CheckDataInterface listener) {
        // With a null listener or an empty list no watchers are attached, and views added after
        // this call never get one.
        if (listener == null || checkDataList.size() <= 0) return this;
        for (CheckData checkData : checkDataList) {
            checkData.editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit reports the result for all entries, not only the edited one, and
                    // shows no toasts; the value passed is true only when every entry passes.
                    listener.checkNull(checkData(false));
                    if (checkData.relationView != null) {
                        // The related view reflects this entry alone: with a length rule of 11,
                        // the input "12345" trims to length 5, which is less than 11, so the view
                        // becomes unselected.
                        checkData.relationView.setSelected(checkOne(false, checkData));
                    }
                }
            });
        }
        return this;
    }

    public InputEditTextCheckHelper setCheckSubmitListener(View submitView, CheckDataInterface checkListener) {
        if (checkListener != null) {
            // submitView must be non-null whenever a listener is given; on a click, at most one
            // toast appears, for the first failing entry.
            submitView.setOnClickListener(v -> checkListener.checkNull(checkData(true)));
        }
        return this;
    }

    private boolean checkData(boolean isShowTip) {
        for (CheckData data : checkDataList) {
            if (!checkOne(isShowTip, data)) return false;
        }
        return true;
    }

    private boolean checkOne(boolean isShowTip, CheckData data) {
        // Trimming makes whitespace-only input count as empty and keeps surrounding spaces out of
        // the length, so "  ab " has length 2.
        String text = data.editText.getText().toString().trim();
        if (text.isEmpty()) {
            if (isShowTip) ToastUtils.show(data.nullTip);
            return false;
        } else if (text.length() < data.length) {
            if (isShowTip) ToastUtils.show(data.lengthTip);
            return false;
        }
        return true;
    }

    public interface CheckDataInterface {
        /**
         * Receives true when all entries pass and false otherwise.
         */
        void checkNull(boolean isNull);
    }

}
