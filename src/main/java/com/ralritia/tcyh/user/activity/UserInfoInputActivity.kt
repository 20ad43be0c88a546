/*
 * Edits one single-line field chosen by the "type" extra and returns it to the caller. Type 0 is a
 * name of up to 100 characters, types 1 and 2 are a certificate number of up to 30, and type 3 is
 * an ID number of up to 18 characters drawn from digits and X/x. Any other type gets no title,
 * hint or filter here. The "complete" toggle normally requires text, but type 2 keeps it enabled.
 * A checked tap returns the text under "text" with RESULT_OK and finishes.
 */
package com.ralritia.tcyh.user.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText

import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.R

class UserInfoInputActivity : BaseActivity() {
    var type = 0

    override fun initView() {
        type = intent.getIntExtra("type", 0)
        // The text is set before the filters below are installed; InputFilters act only on later
        // edits, so a prefilled value longer than the limit is not cut.
        findViewById<EditText>(R.id.info_input).setText(intent.getStringExtra("text"))
        findViewById<EditText>(R.id.info_input).setSelection(findViewById<EditText>(R.id.info_input).length())
        // Type 2 may be submitted empty, so "complete" is always enabled for it
        if (findViewById<EditText>(R.id.info_input).text.isNotEmpty() || type == 2) {
            findViewById<CheckedTextView>(R.id.right_title).isChecked = true
        }
        when (type) {
            0 -> {
                setTitleText("姓名")
                findViewById<EditText>(R.id.info_input).hint = "请填写姓名"
                // Assigning filters replaces the whole array, so any filter declared in the layout
                // no longer applies.
                findViewById<EditText>(R.id.info_input).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
            }
            1 -> {
                setTitleText("证书编号")
                findViewById<EditText>(R.id.info_input).hint = "请填写证书编号"
                findViewById<EditText>(R.id.info_input).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
            }
            // Shares its title, hint and 30-character limit with type 1; it differs only in how
            // the toggle is enabled.
            2 -> {
                setTitleText("证书编号")
                findViewById<EditText>(R.id.info_input).hint = "请填写证书编号"
                findViewById<EditText>(R.id.info_input).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
            }
            3 -> {
                setTitleText("身份证号")
                findViewById<EditText>(R.id.info_input).hint = "请填写身份证号码"
                findViewById<EditText>(R.id.info_input).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(18))
                // Input is limited to these characters, so a value of seventeen digits followed by
                // X is accepted but letters other than X/x are rejected.
                findViewById<EditText>(R.id.info_input).keyListener = DigitsKeyListener.getInstance("0123456789Xx")
            }
        }
        setRightTitleClick(R.string.right_title_complete, View.OnClickListener {
            if ((it as CheckedTextView).isChecked) {
                val intent = Intent()
                intent.putExtra("text", findViewById<EditText>(R.id.info_input).text.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        findViewById<EditText>(R.id.info_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Re-checks the toggle on every edit so that clearing the field never disables
                // submitting for type 2.
                if (type == 2)
                    findViewById<CheckedTextView>(R.id.right_title).isChecked = true
                else
                    findViewById<CheckedTextView>(R.id.right_title).isChecked = s.toString().isNotEmpty()
            }
        })
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_user_info_input
    }
}
