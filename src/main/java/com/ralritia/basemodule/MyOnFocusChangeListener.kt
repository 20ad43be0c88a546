/*
 * Turns raw focus callbacks into transition events: onFocusChangeSuccess fires only when focus
 * goes from false to true, onFocusChangeFailed only from true to false.
 */
package com.ralritia.basemodule

import android.view.View

abstract class MyOnFocusChangeListener : View.OnFocusChangeListener {
    var isFocus = false

    open fun onFocusChangeSuccess() {}
    open fun onFocusChangeFailed() {}

    override fun onFocusChange(view: View?, b: Boolean) {
        if (!b && this.isFocus) {
            onFocusChangeFailed()
        } else if (b && !this.isFocus) {
            onFocusChangeSuccess()
        }
        this.isFocus = b
    }
}
