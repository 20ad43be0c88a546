// Stand-in for android-pickers (not served): a CustomDataPicker closed without a pick.
package cn.addapp.pickers.listeners;

public interface OnDismissListener<T> {
    void onDismiss(T first, T second, T third);
}
