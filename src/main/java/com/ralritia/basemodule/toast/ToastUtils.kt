package com.ralritia.basemodule.toast

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.ralritia.basemodule.common.BaseApplication

/**
 * Short toasts on the application context. Callers on other threads are moved to the main
 * thread, and null or blank text shows nothing.
 */
object ToastUtils {

    /**
     * Layout for the following toasts, 0 for the system one. Its text goes into the view with id
     * android:id/message.
     */
    @LayoutRes
    private var layoutId = 0

    @JvmStatic
    fun setView(@LayoutRes layout: Int) {
        layoutId = layout
    }

    /**
     * Goes back to the system toast view.
     */
    @JvmStatic
    fun setCustomView(context: android.content.Context) {
        layoutId = 0
    }

    @JvmStatic
    fun show(@StringRes resId: Int) = show(BaseApplication.context.getString(resId))

    @JvmStatic
    fun show(text: CharSequence?) {
        if (text.isNullOrBlank()) return
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { show(text) }
            return
        }
        val context = BaseApplication.context
        val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
        if (layoutId != 0) {
            val view = LayoutInflater.from(context).inflate(layoutId, null)
            view.findViewById<TextView>(android.R.id.message)?.text = text
            toast.view = view
        }
        toast.show()
    }
}
