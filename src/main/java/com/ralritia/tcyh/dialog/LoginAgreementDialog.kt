/*
 * Builds the agreement text from plain strings and two tappable spans, each opening a web page
 * with the matching local agreement, and wires the agree and disagree buttons to the listener.
 * newInstance must create the dialog: only it sets the listener and makes the dialog
 * non-cancelable.
 */
package com.ralritia.tcyh.dialog

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.ralritia.basemodule.ext.onClick
import com.ralritia.basemodule.widgets.dialog.BaseDialog
import com.ralritia.tcyh.CommonWebActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.AgreementHtmlHelper
import kotlinx.android.synthetic.main.dialog_login_agreement.*

/**
 * Consent dialog shown at the first start: the service and privacy agreements open from their
 * links; agree and disagree go to the listener. Back and outside taps do not close it.
 */
class LoginAgreementDialog : BaseDialog() {

    interface OnClickListener {
        fun onAgree()
        fun onDismiss()
    }

    // Only newInstance sets this, so on an instance the system re-creates it is null and the two
    // buttons only close the dialog.
    private var mListener: OnClickListener? = null

    override fun setContentLayoutId(): Int = R.layout.dialog_login_agreement

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val content = SpannableStringBuilder(getString(R.string.agreement_dialog_content))
        content.append(link(getString(R.string.agreement_service)) { AgreementHtmlHelper.serviceAgreementLocal })
        content.append(getString(R.string.agreement_and))
        content.append(link(getString(R.string.agreement_privacy)) { AgreementHtmlHelper.privacyAgreementLocal })
        content.append(getString(R.string.agreement_dialog_end))
        tv_agreement_content.text = content
        // Without LinkMovementMethod the ClickableSpans are still drawn, but taps on them are not
        // delivered.
        tv_agreement_content.movementMethod = LinkMovementMethod.getInstance()

        tv_agree.onClick {
            // The dialog is dismissed first and the listener runs afterwards, for both agree and
            // disagree.
            dismiss()
            mListener?.onAgree()
        }
        tv_disagree.onClick {
            dismiss()
            mListener?.onDismiss()
        }
    }

    // Wraps the whole text in one ClickableSpan. url is a function called when the link is tapped,
    // so the address is read at tap time and not when the dialog is built.
    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended after the link outside it.
    private fun link(text: String, url: () -> String): CharSequence {
        val span = SpannableStringBuilder(text)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                CommonWebActivity.startWebActivity(widget.context, url())
            }
        }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    companion object {
        fun newInstance(listener: OnClickListener): LoginAgreementDialog {
            val dialog = LoginAgreementDialog()
            dialog.mListener = listener
            dialog.isCancelable = false
            return dialog
        }
    }
}
