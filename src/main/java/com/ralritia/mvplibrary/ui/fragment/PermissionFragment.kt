/*
 * Requests runtime permissions through RxPermissions and, when the user has denied one
 * permanently, offers a dialog that opens system settings. The RxPermissions instance lives from
 * onCreate to onDestroy, so a request made outside that window does nothing. requestPermission
 * reports only success. A denial the system may still prompt for again is ignored, while a
 * permanent denial goes through showDialog to goGrantedPermission, which falls back to
 * getAppDetailSettingIntent.
 */
package com.ralritia.mvplibrary.ui.fragment

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle

import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.components.support.RxFragment

/**
 *Description: 动态权限配置的Fragment
 */
open class PermissionFragment : RxFragment() {

    private var mRxPermissions: RxPermissions? = null
    val CODE_REQUEST_PERMISSIONS = 3000
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRxPermissions = RxPermissions(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mRxPermissions = null
    }

    @JvmName("requestPermissionVararg")
    fun requestPermission(vararg requests: String, success: () -> Unit) = requestPermission(arrayOf(*requests), success)

    fun requestPermission(requests: Array<String>, success: () -> Unit) {
        // requestEachCombined emits one combined result. It is granted only if every requested
        // permission is granted, and its name joins all the requested names, so the label lookup
        // below matches only single-permission requests.
        mRxPermissions?.requestEachCombined(*requests)
                ?.subscribe { permission ->
                    if (permission.granted) {
                        success.invoke()
                    } else {
                        // A false rationale after a denial means the system will no longer prompt,
                        // so only the settings screen can grant the permission.
                        if (!permission.shouldShowRequestPermissionRationale) {
                            val name = when (permission.name) {
                                "android.permission.CAMERA" -> "相机"
                                "android.permission.ACCESS_FINE_LOCATION" -> "定位"
                                "android.permission.RECORD_AUDIO" -> "录音"
                                "android.permission.WRITE_EXTERNAL_STORAGE" -> "写入存储"
                                else -> ""
                            }
                            showDialog(name)
                        }
                    }
                }
    }

    private fun showDialog(name: String) {
        AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("您拒绝了${name}权限，可能会造成部分功能无法正常使用，是否现在去授予权限？")
                .setPositiveButton("去授权") { dialog, _ ->
                    dialog.dismiss()
                    goGrantedPermission()

                }.setNegativeButton("取消", null).show()
    }

    private fun goGrantedPermission() {
        try {
            //华为的神奇操作
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // If this vendor component is not installed, startActivity throws and the catch opens
            // the app details screen instead.
            val comp = ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity")
            intent.component = comp
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            startActivity(getAppDetailSettingIntent())
        }
    }

    /**
     * 跳转到详情页去关闭 或者 授予权限 花样真多
     */
    fun getAppDetailSettingIntent(): Intent {
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        when {
            // The two branches split at API 9, so every SDK level takes one. For example, package
            // com.example gives the data package:com.example.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD -> {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", activity!!.packageName, null)
            }
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO -> {
                intent.action = Intent.ACTION_VIEW
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
                intent.putExtra("com.android.settings.ApplicationPkgName", activity!!.packageName)
            }
        }
        return intent
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            CODE_REQUEST_PERMISSIONS -> {
            }
        }
    }
}
