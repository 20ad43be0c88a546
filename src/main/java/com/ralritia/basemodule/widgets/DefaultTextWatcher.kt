package com.ralritia.basemodule.widgets

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher with empty callbacks, so subclasses override only what they need.
 */
open class DefaultTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
