// Stand-in for android-pickers (not served): picks a value from a first column, then one from the
// second column listed for it (see Picker for the dialogs). Callers pass no third column.
package cn.addapp.pickers.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.listeners.OnDismissListener;
import cn.addapp.pickers.listeners.OnMoreItemPickListener;

public class CustomDataPicker extends Picker {
    private final DefaultDataProvider provider;
    private String selectedFirst;
    private String selectedSecond;
    private String firstLabel = "";
    private String secondLabel = "";
    private OnMoreItemPickListener<Object> onMoreItemPickListener;
    private OnDismissListener<Object> onDismissListener;

    public CustomDataPicker(Activity activity, DefaultDataProvider provider) {
        super(activity);
        this.provider = provider;
    }

    public void setSelectedItem(String first, String second) {
        selectedFirst = first;
        selectedSecond = second;
    }

    /** Sizes the wheel columns in the library; the columns here are shown one after another. */
    public void setColumnWeight(float firstWeight, float secondWeight) {
    }

    /** Each label is shown after the items of its column. */
    public void setLabel(String firstLabel, String secondLabel) {
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    public void setOnMoreItemPickListener(OnMoreItemPickListener<Object> listener) {
        onMoreItemPickListener = listener;
    }

    /** Called when the picker is closed without a pick. */
    public void setOnDismissListener(OnDismissListener<Object> listener) {
        onDismissListener = listener;
    }

    @Override
    public void show() {
        Runnable cancel = () -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(selectedFirst, selectedSecond, null);
            }
        };
        showColumn(titleText, labelled(provider.firstList, firstLabel),
                provider.firstList.indexOf(selectedFirst), null, i -> {
                    String first = provider.firstList.get(i);
                    List<String> seconds = provider.secondList.get(i);
                    showColumn(titleText, labelled(seconds, secondLabel), seconds.indexOf(selectedSecond), null, j -> {
                        selectedFirst = first;
                        selectedSecond = seconds.get(j);
                        if (onMoreItemPickListener != null) {
                            onMoreItemPickListener.onItemPicked(selectedFirst, selectedSecond, null);
                        }
                    }, cancel);
                }, cancel);
    }

    private static List<String> labelled(List<String> items, String label) {
        List<String> out = new ArrayList<>();
        for (String item : items) {
            out.add(item + label);
        }
        return out;
    }

    public static class DefaultDataProvider {
        final List<String> firstList;
        final List<? extends List<String>> secondList;

        /** secondList.get(i) holds the choices that go with firstList.get(i). */
        public DefaultDataProvider(List<String> firstList, List<? extends List<String>> secondList,
                                   List<? extends List<? extends List<String>>> thirdList) {
            this.firstList = firstList;
            this.secondList = secondList;
        }
    }
}
