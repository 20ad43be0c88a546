// Stand-in for android-pickers (not served): the item a SinglePicker moves to before confirming.
package cn.addapp.pickers.listeners;

public interface OnSingleWheelListener {
    void onWheeled(int index, String item);
}
