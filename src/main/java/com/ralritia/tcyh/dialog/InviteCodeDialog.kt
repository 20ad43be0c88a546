/*
 * Renders a 240dp image from shareUrl, shows a masked form of the current user's name, and lets
 * the user save the image to the album or close the dialog. onStart sizes the window to full width
 * and either full height or heightPrecent of the display height via getScreenHeight. Saving goes
 * through the host PermissionActivity and runs only in its grant callback.
 */
package com.ralritia.tcyh.dialog

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.onClick
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.activity.PermissionActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.util.CodeUtils
import com.trello.rxlifecycle2.components.support.RxDialogFragment

/**
 * Shows an image generated from shareUrl with a save-to-album button. shareUrl is kept in the
 * arguments, so a dialog the system re-creates shows it again.
 */
class InviteCodeDialog() : RxDialogFragment() {

    constructor(shareUrl: String) : this() {
        arguments = Bundle().apply { putString("shareUrl", shareUrl) }
    }

    /**
     * Read from arguments on each access; an empty string when the key is missing, which skips the
     * image and the save button below.
     */
    val shareUrl: String get() = requireArguments().getString("shareUrl", "")

    /**
     * Fraction of display height; any value not above zero, such as the default -1, means full
     * height. Set it before onStart runs.
     */
    var heightPrecent = -1f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                               savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_invite_code, container)
    }


    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = it.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            // With heightPrecent 0.8 and a 2000px display height, the window gets 1600px.
            if (heightPrecent>0){
                params.height = getScreenHeight(requireContext())
            }else{
                params.height = WindowManager.LayoutParams.MATCH_PARENT
            }
            // Reapplied on every start, so back and outside taps do not dismiss and the close
            // button is the user's way out.
            isCancelable = false

            params.gravity = Gravity.CENTER
            dialog?.window?.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val userInfo = BaseApplication.app.mUserInfoRes

        val name = userInfo.name
        if (!name.isNullOrEmpty()){
            // Shows only the first character of the name followed by asterisks.
            requireView().findViewById<TextView>(R.id.tvCommonDes).text = "${name.take(1)}**邀请您加入"
        }

        if(!TextUtils.isEmpty(shareUrl)){
            // The bitmap is captured by the save callback, so the saved file matches the image
            // shown.
            val bitmap = CodeUtils.createImage(shareUrl, ConvertUtils.dp2px(240f), ConvertUtils.dp2px(240f), null)
            requireView().findViewById<ImageView>(R.id.iv_img).setImageBitmap(bitmap)
            // Casts the host activity to PermissionActivity, so hosting this dialog in any other
            // activity throws on tap.
            requireView().findViewById<CardView>(R.id.btn_save).singleClick({
                (activity as PermissionActivity).requestPermission(
                        arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                ) {
                    // Permission has been granted.
                    val file = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG)
                    // A null file from save2Album is reported as a failed download.
                    if (file!=null){
                        ToastUtils.showShort("下载成功")
                    }else{
                        ToastUtils.showShort("下载失败，请重试")
                    }
                }

            }, 2000L)
        }
        requireView().findViewById<ImageView>(R.id.close).onClick {
            dismiss()
        }

    }

    private fun getScreenHeight(context:Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // The scaled height is truncated to a whole pixel count.
        return (display.height * heightPrecent).toInt()
    }

}
