/*
 * Handles uncaught exceptions by logging each one and offering a dialog to quit the app. For the
 * main thread it keeps the app alive by running the main Looper again in an endless loop and shows
 * the dialog after each later crash. For other threads it posts the dialog to the main thread. The
 * dialog is built once on the top activity and then reused.
 */
package com.ralritia.basemodule.common

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.ralritia.basemodule.utils.KLogUtil

class QiHeUncaughtExceptionHandler(val context: Context) : Thread.UncaughtExceptionHandler {

    private var dialog: AlertDialog? = null

    override fun uncaughtException(t: Thread, e: Throwable) {
        KLogUtil.e("全局异常:id=${t.getId()} message=${e.message} localMessage=${e.localizedMessage}")
        e.printStackTrace()
        if (t === Looper.getMainLooper().thread) {
            // 主线程异常后重新进入消息循环，避免直接崩溃
            while (true) {
                try {
                    Looper.loop()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    try {
                        // showDialog throws when the activity stack is empty, so this call is
                        // guarded to keep the loop running.
                        showDialog()
                    } catch (ex: Throwable) {
                        ex.printStackTrace()
                    }
                }
            }
        } else {
            Handler(Looper.getMainLooper()).post { showDialog() }
        }
    }

    private fun showDialog() {
        dialog?.apply {
            show()
        } ?: run {
            // The dialog is tied to whichever activity is on top at first use; later calls only
            // show that same dialog again.
            dialog = AlertDialog.Builder(ActivityManager.currentActivity()).setTitle("发生未知异常，按确定按钮退出程序")
                .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                    //退出应用
                    ActivityManager.exitApp(context)
                })
                .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->

                }).create()
            dialog?.apply {
                show()
            }
        }
    }
}
