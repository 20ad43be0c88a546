/*
 * Wraps a platform Dialog as a non-cancelable loading indicator. create builds it from a fixed
 * layout and style, centres the window, turns off background dimming and starts whichever Lottie
 * or GIF view the layout holds. setLoadingText then shows and fills the label.
 */
package com.ralritia.basemodule.widgets.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.ralritia.basemodule.R
import pl.droidsonroids.gif.GifImageView

class ProgressLoadingDialog private constructor(
	context: Context?,
	themeResId: Int
) : Dialog(context!!, themeResId) {

	private var mTvloadingText: TextView? = null

	fun setLoadingText(content: String) {
		if (mTvloadingText == null){
			// The label is looked up on first use and cached. If the layout lacks it, the view
			// stays null and the calls below do nothing.
			mTvloadingText  = findViewById(R.id.mTvloadingText)
		}
		mTvloadingText?.visibility = View.VISIBLE
		mTvloadingText?.text = content
	}

	companion object {
		fun create(context: Context): ProgressLoadingDialog {
			val dialog = ProgressLoadingDialog(context, R.style.LightProgressDialog)
			dialog.setContentView(R.layout.progress_dialog)
			dialog.setCancelable(false)
			dialog.setCanceledOnTouchOutside(false)
			val params: WindowManager.LayoutParams? = dialog.window?.attributes
			params?.gravity = Gravity.CENTER
			dialog.window?.attributes = params
			dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
			// Both lookups use safe calls, so the layout may hold either animation view.
			val animationView = dialog.findViewById<LottieAnimationView>(R.id.animation_view)
			animationView?.apply {
				setAnimation("desgin/loading.json")
				loop(true)
				playAnimation()
			}
			dialog.findViewById<GifImageView>(R.id.iv_loading)
				?.apply { setImageResource(R.drawable.ic_loading) }
			return dialog
		}
	}

	fun showLoading() {
		super.show()
	}

	fun dismissLoading() {
		super.dismiss()
	}

	fun destroy() {
		if (isShowing) {
			dismissLoading()
		}
	}
}
