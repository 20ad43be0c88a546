/*
 * Shows an update notice and, once the user confirms, downloads the APK on a background thread
 * into the app's external files directory, then opens the system installer. newInstance puts the
 * update info and a cancel flag into the arguments. onViewCreated reads them, wires the buttons
 * and builds mSavePath. DownloadApkThread writes to mSavePath, updates mProgress and posts message
 * codes to mHandler, which redraws progress, installs, or resets the layout and deletes the
 * partial file. mCancelUpdate is shared by both threads: the UI side sets it and the download loop
 * polls it.
 */
package com.ralritia.tcyh.widgets

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.core.content.FileProvider

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.PreUtils
import com.ralritia.basemodule.widgets.dialog.BaseDialog
import com.ralritia.provider.data.UpdateAppInfo
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.UpdateAppHelper
import kotlinx.android.synthetic.main.dialog_update.*

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class UpdateDialog : BaseDialog() {

    private val DOWNLOAD = 1

    private val DOWNLOAD_FINISH = 2

    private val DOWNLOAD_CANCLE = 3

    private val DOWNLOAD_FAIL = 4

    private var mProgress: Int = 0

    private var mCancelUpdate: Boolean = false

    private var mSavePath: String = ""

    private var mUpdateAppInfo: UpdateAppInfo? = null

    /**
     * Built with no Looper argument, so messages run on the thread that constructs the dialog.
     * That thread must have a Looper, since the handler touches views.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // After onDestroyView the synthetic views are gone, so only file cleanup runs here. A
            // FINISH message arriving now keeps the file and does not install it.
            if (view == null) {
                if (msg.what == DOWNLOAD_CANCLE || msg.what == DOWNLOAD_FAIL) FileUtils.delete(mSavePath)
                return
            }
            when {
                msg.what == DOWNLOAD -> {
                    //更新进度
                    rp_progress.progress = mProgress
                    tv_progress?.text = "$mProgress%"
                }
                msg.what == DOWNLOAD_FINISH -> {
                    //下载完成并安装
                    resetState()
                    // The layout is reset first, so if the installer returns to the app the dialog
                    // shows the notice again.
                    installApkFile(File(mSavePath))
                }
                msg.what == DOWNLOAD_FAIL -> {
                    ToastUtils.showLong("下载失败")
                    resetState()
                    FileUtils.delete(mSavePath)
                }
                msg.what == DOWNLOAD_CANCLE -> {
                    resetState()
                    //取消下载
                    FileUtils.delete(mSavePath)
                }
            }

        }
    }

    companion object {
        fun newInstance(mUpdateAppInfo: UpdateAppInfo, isCancel: Boolean): UpdateDialog {
            val dialog = UpdateDialog()
            val bundle = Bundle()
            bundle.putParcelable(KEY_CONTENT, mUpdateAppInfo)
            bundle.putBoolean(KEY_IS_CANCEL, isCancel)
            dialog.arguments = bundle
            // Back press and outside taps never dismiss the dialog. Only the cancel button, shown
            // when isCancel is true, does.
            dialog.isCancelable = false
            return dialog
        }

        const val KEY_CONTENT = "content"
        const val KEY_IS_CANCEL = "is_cancel"
    }

    override fun setContentLayoutId(): Int = R.layout.dialog_update

    override fun getHeight(): Int = (ViewGroup.LayoutParams.WRAP_CONTENT).toInt()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            mUpdateAppInfo = it.getParcelable<UpdateAppInfo>(KEY_CONTENT)
            // Each tap starts a new download thread. Clearing the flag lets the loop run after an
            // earlier cancellation.
            confirm.setOnClickListener {
                //开始更新
                ll_update.visibility = View.VISIBLE
                ll_notice.visibility = View.GONE
                mCancelUpdate = false
                val downLoadThread = DownloadApkThread()
                downLoadThread.start()
            }
            cancel.singleClick {
                dismiss()
                // The skipped version comes from UpdateAppHelper, not from the dialog arguments,
                // and the `!!` requires it to be non-null.
                if (update_selected.isChecked) {
                    val updateAppInfo = UpdateAppHelper.updateAppInfo
                    val version = updateAppInfo?.appVersion
                    PreUtils.cancelVersion = version!!
                }
            }

            // With the flag false, no cancel row is shown and the dialog is not cancelable, so the
            // update cannot be skipped.
            if (it.getBoolean(KEY_IS_CANCEL, false)) {
                divide.visibility = View.VISIBLE
                cancel.visibility = View.VISIBLE
                update_selected.visibility = View.VISIBLE
            } else {
                divide.visibility = View.GONE
                cancel.visibility = View.GONE
                update_selected.visibility = View.GONE
            }
            update_content.text = mUpdateAppInfo?.notice ?: ""
            // For appVersion "1.2.0" this gives "<external files dir>/tcyh_v1.2.0.apk". The
            // download, the cleanup and the install all use this one path.
            mSavePath = "${requireContext().getExternalFilesDir(null)?.absolutePath}/tcyh_v${mUpdateAppInfo?.appVersion}.apk"
        }
    }

    override fun onDestroyView() {
        // The download loop stops at its next check and posts DOWNLOAD_CANCLE, which mHandler
        // handles with a null view by deleting the partial file.
        mCancelUpdate = true
        super.onDestroyView()
    }

    /**
     * Returns to the notice layout with zero progress, ready for another attempt.
     */
    private fun resetState() {
        ll_update.visibility = View.GONE
        ll_notice.visibility = View.VISIBLE
        rp_progress.progress = 0
        tv_progress.text = "0%"

    }

    /**
     * 开启线程下载apk
     */
    private inner class DownloadApkThread : Thread() {
        override fun run() {
            var conn: HttpURLConnection? = null
            var inputStream: InputStream? = null
            var fileOutputStream: FileOutputStream? = null
            try {
                val file = File(mSavePath)
                // Any earlier or partial download at this path is removed before writing.
                if (file.exists()) {
                    file.delete()
                }
                val url = URL(mUpdateAppInfo?.url)
                conn = url.openConnection() as HttpURLConnection
                conn.connect()
                // contentLength is -1 when the server sends no length. In that case mProgress is
                // never updated and the bar stays where it was.
                val length = conn.contentLength
                inputStream = conn.inputStream
                fileOutputStream = FileOutputStream(file)
                val buffer = ByteArray(1024)
                var count = 0
                do {
                    val readLen = inputStream.read(buffer)
                    if (readLen > 0) count += readLen
                    // For example, 512 of 2048 bytes gives 0.25 × 100 = 25.
                    if (length > 0) mProgress = (count.toFloat() / length * 100).toInt()
                    Log.i("TAG", mProgress.toString() + "")
                    // One progress message is posted per 1024-byte read, including the final
                    // end-of-stream read.
                    mHandler.sendEmptyMessage(DOWNLOAD)
                    // read returns -1 at end of stream. A 0 is treated the same way, so the loop
                    // ends and FINISH is posted.
                    if (readLen <= 0) {
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH)
                        break
                    } else {
                        fileOutputStream.write(buffer, 0, readLen)
                    }
                } while (!mCancelUpdate)
                fileOutputStream.close()
                inputStream.close()
                if (mCancelUpdate) {
                    mHandler.sendEmptyMessage(DOWNLOAD_CANCLE)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mHandler.sendEmptyMessage(DOWNLOAD_FAIL)
            } finally {
                // The streams may already be closed by the normal path; runCatching absorbs errors
                // from closing them again.
                runCatching { fileOutputStream?.close() }
                runCatching { inputStream?.close() }
                runCatching { conn?.disconnect() }
            }
        }
    }

    /**
     * 安装apk
     */
    fun installApkFile(apkFile: File) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setDataAndType(
                    FileProvider.getUriForFile(
                        requireContext(),
                        "${requireContext().applicationContext.packageName}.provider",
                        apkFile
                    ), "application/vnd.android.package-archive"
                )
            } else {
                intent.setDataAndType(
                    Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive"
                )
            }
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLong("安装失败")
        }
    }
}
