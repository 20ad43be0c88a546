// Stand-in for android-pickers (not served): picks one item of a list (see Picker for the dialog).
package cn.addapp.pickers.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;

public class SinglePicker<T> extends Picker {
    private List<T> items;
    private int selectedIndex;
    private OnItemPickListener<T> onItemPickListener;
    private OnSingleWheelListener onSingleWheelListener;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        if (selectedIndex >= items.size()) {
            selectedIndex = 0;
        }
    }

    /** An item not in the list leaves the selection as it is. */
    public void setSelectedItem(T item) {
        setSelectedIndex(items.indexOf(item));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
        }
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        onItemPickListener = listener;
    }

    public void setOnSingleWheelListener(OnSingleWheelListener listener) {
        onSingleWheelListener = listener;
    }

    @Override
    public void show() {
        List<String> labels = new ArrayList<>();
        for (T item : items) {
            labels.add(String.valueOf(item));
        }
        // The library shows a scrolling wheel; here the list is a dialog, each tap calls
        // onWheeled, and onItemPicked fires only when the choice is confirmed.
        showColumn(titleText, labels, selectedIndex,
                index -> {
                    if (onSingleWheelListener != null) {
                        onSingleWheelListener.onWheeled(index, labels.get(index));
                    }
                },
                index -> {
                    selectedIndex = index;
                    if (onItemPickListener != null) {
                        onItemPickListener.onItemPicked(index, items.get(index));
                    }
                },
                null);
    }
}
