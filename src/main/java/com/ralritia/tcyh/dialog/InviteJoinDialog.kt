/*
 * Shows an invite card for the signed-in user: name, a technical-title and department line,
 * institution, and the invite image loaded from the share URL kept in the fragment arguments. When
 * that URL is non-empty, the save button asks the host activity for storage-write permission, then
 * renders the image view to a bitmap and stores it in the album as a PNG. onStart gives the window
 * a transparent background, full width, centred gravity and no cancel. Its height comes from
 * heightPrecent. The close icon is the only way to dismiss the dialog.
 */
package com.ralritia.tcyh.dialog

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.onClick
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.mvplibrary.ui.activity.PermissionActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.TechnicalDataHelper
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.trello.rxlifecycle2.components.support.RxDialogFragment

/**
 * The no-argument primary constructor lets the framework re-create the fragment, with the URL
 * coming back from the restored arguments.
 */
class InviteJoinDialog() : RxDialogFragment() {

    /**
     * The URL goes into the arguments bundle rather than a field, so it survives re-creation.
     */
    constructor(shareUrl: String) : this() {
        arguments = Bundle().apply { putString("shareUrl", shareUrl) }
    }

    /**
     * This requires arguments to be present, so the dialog must be built through the String
     * constructor. A missing key reads as an empty string.
     */
    val shareUrl: String get() = requireArguments().getString("shareUrl", "")

    /**
     * This is a fraction of screen height. Any value at or below zero, including the default -1,
     * gives a full-height window. It is read in onStart, so it must be set before the dialog is
     * shown.
     */
    var heightPrecent: Float = -1F
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_invite_join, container)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = window.attributes
            params!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            if (heightPrecent > 0) {
                // For example, heightPrecent 0.6 on a 2000 px display gives a 1200 px window.
                params.height = getScreenHeight(requireContext())
            } else {
                params.height =
                        ViewGroup.LayoutParams.MATCH_PARENT
            }
            // With this set, back press and outside touches do not dismiss, which leaves the close
            // icon.
            isCancelable = false
            params.gravity = Gravity.CENTER
            // The modified attributes are assigned back so the window applies them.
            dialog?.window?.attributes = params
        }

    }

    /*
     * 获取屏幕高度
     */
    private fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val height = windowManager.defaultDisplay.height
        // The pixel height is scaled and then truncated by toInt.
        return (height * heightPrecent).toInt()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val userInfo = BaseApplication.app.mUserInfoRes
        view.findViewById<TextView>(R.id.tv_name).text = userInfo.name
        // If getTechnicalData returns null, the safe call yields null and the text starts with the
        // word null before the separator.
        val level = "${TechnicalDataHelper.getTechnicalData(userInfo.identity, userInfo.title)?.technical}·${userInfo.department}"
        view.findViewById<TextView>(R.id.tv_level).text = level
        view.findViewById<TextView>(R.id.tv_hospital).text = userInfo.mechanism
        // With an empty URL, no image is loaded and the save button gets no handler.
        if (!shareUrl.isNullOrEmpty()) {
            view.findViewById<ImageView>(R.id.iv_img).loadImageUrl(shareUrl)
            view.findViewById<CardView>(R.id.btn_save).singleClick({
                // The host activity must be a PermissionActivity, or this cast throws when the
                // button is tapped.
                val permissioner = activity as PermissionActivity
                permissioner.requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // This captures the image view as currently drawn, so the album gets the
                    // displayed image rather than a fresh download.
                    val bitmap = ImageUtils.view2Bitmap(view.findViewById<ImageView>(R.id.iv_img))
                    // A non-null return from save2Album is treated as success, and any other
                    // result shows the retry toast.
                    if (ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG) != null) {
                        ToastUtils.showShort("下载成功")
                    } else {
                        ToastUtils.showShort("下载失败，请重试")
                    }
                }
            }, 2000L)
        }
        view.findViewById<ImageView>(R.id.close).onClick {
            dismiss()
        }
    }


}
