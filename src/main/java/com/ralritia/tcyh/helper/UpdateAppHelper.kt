/*
 * Fetches a version config JSON over HTTP, caches the raw response in the app's files directory,
 * and parses it into the shared updateAppInfo. The UI entry point initDialog then uses that parsed
 * info to open ForbiddenActivity, show a forced or optional UpdateDialog, or show a toast. init
 * must run before anything reads updatePath, since that path is built from the directory init
 * stores. Background fetches write updateAppInfo, and initDialog reads it, so initDialog acts on
 * whatever was last parsed, or on nothing while it is still null.
 */
package com.ralritia.tcyh.helper

import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentManager

import cn.addapp.pickers.util.StringUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.FileUtils
import com.ralritia.basemodule.utils.HttpHelper
import com.ralritia.basemodule.utils.PreUtils
import com.ralritia.provider.data.UpdateAppInfo
import com.ralritia.tcyh.ForbiddenActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.widgets.UpdateDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object UpdateAppHelper {

    var updateAppInfo: UpdateAppInfo? = null
    private var path: File? = null
    /**
     * Lazy, so the path string is built once on first read and then kept; path must already be set
     * by init at that point.
     */
    private val updatePath by lazy { "${path?.absolutePath}/medical_android_version_config.json" }

    fun init(context: Context) {
        path = context.filesDir
        if (!path!!.exists()) {
            path?.mkdir()
        }
        val cachePath = updatePath
        if (File(cachePath).exists()) {
            // The cached copy is parsed off the main thread first. A network refresh follows only
            // when the read returns text, and it runs whether or not that parse succeeded.
            GlobalScope.launch {
                val defer = async(Dispatchers.IO) {
                    val s = FileUtils.readFile(cachePath)
                    s?.let {
                        try {
                            val type = object : TypeToken<UpdateAppInfo>() {}.type
                            // Takes the text between the first colon and the last closing brace,
                            // e.g. {"data":{"appVersion":"1.2"}} becomes {"appVersion":"1.2"},
                            // which Gson then parses.
                            updateAppInfo = Gson().fromJson<UpdateAppInfo>(
                                    it.substring(it.indexOf(":") + 1, it.lastIndexOf("}")),
                                    type
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        getUpdateAppInfo(context)
                    }
                }
                defer.join()
            }
        } else {
            getUpdateAppInfo(context)
        }
    }

    /**
     * Refresh with no callback. Without observeOn, parsing and the cache write run on the IO
     * thread, and request errors are silently dropped.
     */
    private fun getUpdateAppInfo(context: Context) {
        HttpHelper.get(
                "https://apph5.example/${context.getString(R.string.JSON_CONFIG_PATH)}/medical_android_version_config.json",
                null
        ).subscribeOn(Schedulers.io())
                .subscribe({
                    try {
                        val type = object : TypeToken<UpdateAppInfo>() {}.type
                        // The config object is the value of the response's first key
                        val s =
                                it.substring(it.indexOf(":") + 1, it.lastIndexOf("}"))
                        updateAppInfo = Gson().fromJson<UpdateAppInfo>(
                                s,
                                type
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Stores the whole raw body, not the extracted object, because init re-applies
                    // the same substring step when reading it back. The write happens even when
                    // parsing failed.
                    FileUtils.writeFile(updatePath, it)

                }, {
                })
    }

    /**
     * Same request, but results are delivered on the main thread. The callback is invoked only
     * after a successful parse, so a bad response never reaches it.
     */
    fun getUpdateAppInfo(context: Context, callBackAppInfo: CallBackAppInfo) {
        HttpHelper.get(
                "https://apph5.example/${context.getString(R.string.JSON_CONFIG_PATH)}/medical_android_version_config.json",
                null
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    try {
                        val type = object : TypeToken<UpdateAppInfo>() {}.type
                        // The config object is the value of the response's first key
                        val s =
                                it.substring(it.indexOf(":") + 1, it.lastIndexOf("}"))
                        updateAppInfo = Gson().fromJson<UpdateAppInfo>(
                                s,
                                type
                        )
                        callBackAppInfo.update(updateAppInfo)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    FileUtils.writeFile(updatePath, it)
                }, {
                })
    }

    fun initDialog(context: Context, fragmentManager: FragmentManager) {
        initDialog(context, fragmentManager, false)
    }

    /**
     * Checks run in order: forbidden, then forced update, then optional update. isNewToast only
     * controls whether the no-dialog outcomes show a toast.
     */
    fun initDialog(context: Context, fragmentManager: FragmentManager, isNewToast: Boolean) {
        val version = StringUtils.getVersion(context)
        val isFromBidden = updateAppInfo?.isForbidden == true
        when {
            isFromBidden -> {
                context.startActivity(Intent(context, ForbiddenActivity::class.java))
                return
            }
            // A forced update is shown with cancel set to false, so the dialog cannot be
            // dismissed.
            updateAppInfo?.isForceUpdate == true && compareVersion(version, updateAppInfo!!.appVersion!!) < 0 -> dialog(
                fragmentManager,
                false
            )
            updateAppInfo?.appVersion != null && compareVersion(version, updateAppInfo!!.appVersion!!) < 0 -> {
                // Skips the optional dialog when the user has already chosen to ignore this exact
                // version, as stored in PreUtils.cancelVersion.
                if (updateAppInfo?.appVersion != PreUtils.cancelVersion) {
                    dialog(fragmentManager, true)
                } else {
                    if (isNewToast) {
                        if (updateAppInfo?.appVersion == PreUtils.cancelVersion) {
                            ToastUtils.show("${PreUtils.cancelVersion}版本已经被您设置为不再提示")
                        } else {
                            ToastUtils.show("当前已是最新版本")
                        }
                    }
                }
            }
            else -> {
                if (isNewToast) {
                    if (updateAppInfo?.appVersion == PreUtils.cancelVersion) {
                        ToastUtils.show("${PreUtils.cancelVersion}版本已经被您设置为不再提示")
                    } else {
                        ToastUtils.show("当前已是最新版本")
                    }
                }
            }
        }
        // Runs for every outcome except forbidden, which returns early. It finds the entry whose
        // appVersion equals the installed version and stores its non-empty apiVersion.
        updateAppInfo?.version?.forEach {
            if (version == it.appVersion) {
                it.apiVersion?.let {
                    if (it.isNotEmpty()) {
                        PreUtils.newVersion = it
                    }
                }

            }
        }
    }

    /**
     * Compares dot-separated parts numerically, using only each part's leading digits. Missing or
     * non-numeric parts count as 0. For example, "1.2.10" vs "1.2.9" compares 10 with 9 and
     * returns positive, "1.2" vs "1.2.0" returns 0, and "2.0b" reads as 2.0.
     */
    fun compareVersion(v1: String, v2: String): Int {
        val a = v1.split(".")
        val b = v2.split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.trim()?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.trim()?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    /**
     * Does nothing while updateAppInfo is null. The cancel flag is passed straight to
     * UpdateDialog.newInstance.
     */
    private fun dialog(fragmentManager: FragmentManager, cancel: Boolean) {

        updateAppInfo?.let {
            UpdateDialog.newInstance(it, cancel).show(fragmentManager, "updateApp")
        }

    }

    /**
     * Receives the freshly parsed info on the main thread from the public getUpdateAppInfo.
     */
    interface CallBackAppInfo {
        fun update(updateAppInfo: UpdateAppInfo?)
    }


}
