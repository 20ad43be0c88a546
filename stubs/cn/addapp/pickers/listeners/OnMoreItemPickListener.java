// Stand-in for android-pickers (not served): the confirmed values of a CustomDataPicker.
package cn.addapp.pickers.listeners;

public interface OnMoreItemPickListener<T> {
    void onItemPicked(T first, T second, T third);
}
