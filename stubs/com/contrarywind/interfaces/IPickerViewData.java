// Stand-in for Android-PickerView's wheelview (com.contrarywind, not served): the text an item
// shows in a picker.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
