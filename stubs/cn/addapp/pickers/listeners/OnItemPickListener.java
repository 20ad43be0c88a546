// Stand-in for android-pickers (cn.addapp.pickers, not served): the confirmed item of a SinglePicker.
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
