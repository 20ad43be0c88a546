/*
 * Builds a confirm dialog whose title, body text, button labels, title colour, body gravity and
 * cancel-button visibility are stored in the arguments bundle, while the two click callbacks are
 * kept in fields. newInstance stores the callbacks, fills the bundle under the KEY_ constants and
 * makes the dialog non-cancelable. onViewCreated then reads the bundle back and binds the views.
 */
package com.ralritia.basemodule.widgets.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralritia.basemodule.R
import com.ralritia.basemodule.ext.singleClick

class CommonDialog : BaseDialog() {

	private var mOnClick: (() -> Unit)? = null
	/**
	 * Stays null when newInstance gets no onCancelClick, so cancel then only dismisses.
	 */
	private var mOnCancelClick: (() -> Unit)? = null

	override fun setContentLayoutId(): Int {
		return R.layout.dialog_common_tip_with_cancel
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// With no arguments nothing is bound, not even the button listeners.
		arguments?.let {
			view.findViewById<TextView>(R.id.confirm)
				.setOnClickListener {
					// Dismiss runs before the callback, so the callback runs while the dialog is
					// already closing.
					dismiss()
					mOnClick?.invoke()
				}
			view.findViewById<TextView>(R.id.cancel)
				.singleClick {
					dismiss()
					mOnCancelClick?.invoke()
				}
			// A null or blank title falls back to the fixed default text. Both branches show the
			// title and apply the stored colour, which getInt reads as 0 if the key is missing.
			if (it.getString(KEY_TITLE).isNullOrBlank()) {
				view.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
				view.findViewById<TextView>(R.id.tv_title).text = "提示"
				view.findViewById<TextView>(R.id.tv_title).setTextColor(it.getInt(KEY_TITLE_COLOR))
			} else {
				view.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
				view.findViewById<TextView>(R.id.tv_title).text = it.getString(KEY_TITLE)
				view.findViewById<TextView>(R.id.tv_title).setTextColor(it.getInt(KEY_TITLE_COLOR))
			}

			if (it.getBoolean(KEY_IS_CANCEL, false)) {
				view.findViewById<View>(R.id.divide).visibility = View.VISIBLE
				view.findViewById<TextView>(R.id.cancel).visibility = View.VISIBLE
			} else {
				view.findViewById<View>(R.id.divide).visibility = View.GONE
				view.findViewById<TextView>(R.id.cancel).visibility = View.GONE
			}
			view.findViewById<TextView>(R.id.content).text = it.getCharSequence(KEY_CONTENT)
			// LinkMovementMethod lets clickable spans in the CharSequence content respond to taps.
			view.findViewById<TextView>(R.id.content)?.movementMethod =
				LinkMovementMethod.getInstance()
			view.findViewById<TextView>(R.id.confirm).text = it.getString(KEY_COMFIRM)
			view.findViewById<TextView>(R.id.cancel).text = it.getString(KEY_CANCEL)
			// The default CENTER_HORIZONTAL leaves the layout params as they are. Any other value,
			// such as Gravity.START, is copied into the content's params, and the cast needs the
			// parent to be a LinearLayout.
			if (it.getInt(KEY_GRAVITY) != Gravity.CENTER_HORIZONTAL) {
				val paramsContent =
					view.findViewById<TextView>(R.id.content).layoutParams as LinearLayout.LayoutParams
				paramsContent.gravity = it.getInt(KEY_GRAVITY)
				view.findViewById<TextView>(R.id.content).layoutParams = paramsContent
			}
		}
	}

	private fun setOnClickListener(onClick: () -> Unit) {
		this.mOnClick = onClick
	}

	private fun setOnCancelClickListener(onClick: () -> Unit) {
		this.mOnCancelClick = onClick
	}

	companion object {
		const val KEY_TITLE = "title"
		const val KEY_COMFIRM = "comfirmText"
		const val KEY_CANCEL = "cancelText"
		const val KEY_TITLE_COLOR = "title_color"
		const val KEY_IS_CANCEL = "is_cancel"
		const val KEY_CONTENT = "content"
		const val KEY_GRAVITY = "gravity"

		/**
		 * Passing null explicitly for titleColor or gravity throws NullPointerException at the !!
		 * below.
		 */
		fun newInstance(
			title: String? = "提示",
			hintContent: CharSequence?,
			isCancel: Boolean,
			comfirmText: String? = "确认",
			cancelText: String? = "取消",
			titleColor: Int? = Color.parseColor("#212121"),
			onCancelClick: (() -> Unit)? = null,
			gravity: Int? = Gravity.CENTER_HORIZONTAL,
			onClick: () -> Unit
		): CommonDialog {
			val commonDialog = CommonDialog()
			commonDialog.setOnClickListener {
				onClick()
			}
			onCancelClick?.let {
				commonDialog.setOnCancelClickListener {
					it.invoke()
				}
			}

			val args = Bundle()
			args.putString(KEY_TITLE, title)
			args.putCharSequence(KEY_CONTENT, hintContent)
			args.putString(KEY_COMFIRM, comfirmText)
			args.putString(KEY_CANCEL, cancelText)
			args.putInt(KEY_TITLE_COLOR, titleColor!!)
			args.putBoolean(KEY_IS_CANCEL, isCancel)
			args.putInt(KEY_GRAVITY, gravity!!)

			commonDialog.arguments = args
			// Because the dialog is non-cancelable, it closes through its buttons.
			commonDialog.isCancelable = false
			return commonDialog
		}
	}
}
