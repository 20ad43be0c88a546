/*
 * Activity base that wraps runtime permission requests. An RxPermissions instance lives from
 * onCreate to onDestroy, and requestPermission asks for all the given permissions as one combined
 * result. The callback runs when they are granted; when a permission is permanently denied, a
 * dialog offers to open the app's system settings page.
 */
package com.ralritia.mvplibrary.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.functions.Consumer

/**
 *
 * @ClassName:      PermissionActivity
 * @Description:     权限授予RxActivity类
 */
open class PermissionActivity : RxAppCompatActivity() {


    /**
     * Set only between onCreate and onDestroy; while it is null, requestPermission silently does
     * nothing.
     */
    private var mRxPermissions: RxPermissions? = null

    /**
     * Request code for the settings screen started by goGrantedPermission.
     */
    private val CODE_REQUEST_PERMISSIONS = 3000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRxPermissions = RxPermissions(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mRxPermissions = null
    }

    /***************************************************************************
     * 封装权限申请
     *
     * @param requests
     * @param success
     */
    @JvmName("requestPermissionArray")
    fun requestPermission(requests: Array<String>, success: () -> Unit) = requestPermission(*requests, success = success)

    /**
     * The Array overload above spreads into this vararg version. Its JvmName keeps the two apart
     * on the JVM, since both compile to a String array plus a function.
     */
    fun requestPermission(
            vararg requests: String
            , success: () -> Unit) {
        mRxPermissions?.let {
            // requestEachCombined emits one Permission for the whole set, granted only if every
            // permission is granted, so success runs once when all are granted. A denial that can
            // still be asked again matches neither branch, so nothing happens.
            it.requestEachCombined(*requests)?.subscribe(object : Consumer<Permission>{
                override fun accept(permission: Permission) {
                    when {
                        //同意权限授予
                        permission.granted -> success.invoke()

                        //拒绝权限授予且不再提醒
                        //弹框提示引导用户去系统设置界面手动授权
                        permission.shouldShowRequestPermissionRationale == false -> {
                            var permissionName = ""
                            // A combined result for several permissions carries their names joined
                            // together, so only a single-permission request matches a case. For
                            // example, CAMERA alone gives 相机, while CAMERA plus RECORD_AUDIO
                            // leaves permissionName empty.
                            when (permission.name) {
                                Manifest.permission.ACCESS_FINE_LOCATION -> {
                                    permissionName = "定位"
                                }
                                Manifest.permission.CAMERA -> {
                                    permissionName = "相机"
                                }
                                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                                    permissionName = "写入存储"
                                }
                                Manifest.permission.RECORD_AUDIO -> {
                                    permissionName = "录音"
                                }
                                Manifest.permission.READ_PHONE_STATE -> {
                                    permissionName = "获取手机信息"
                                }
                                else -> {
                                }
                            }

                            showDialog(permissionName)
                        }
                    }
                }

            })
        }
    }

    private fun showDialog(permission: String) {
        AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您拒绝了${permission}权限，" + "可能会造成部分功能无法正常使用，" + "是否现在去授予权限？")
                .setPositiveButton("去授权") { di, _ ->
                    //手动授权
                    di.dismiss()
                    // The dialog is dismissed before settings open; the negative button has no
                    // listener and only closes the dialog.
                    goGrantedPermission()
                }
                .setNegativeButton("取消", null)
                .show()
    }

    /**
     * 去app系统设置界面手动授权
     */
    fun goGrantedPermission() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI points the settings page at this app's own details screen.
        intent.data = Uri.fromParts("package", this.packageName, null)
        startActivityForResult(intent, CODE_REQUEST_PERMISSIONS)
    }

}
