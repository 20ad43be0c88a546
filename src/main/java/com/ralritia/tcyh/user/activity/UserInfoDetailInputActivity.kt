/*
 * Edits one free-text field and returns it to the caller. The caller passes "type" and a starting
 * "text". The type picks the title and hint, a counter shows the current length against 500, and
 * the "complete" title toggle is checked only while the field holds text. Tapping the toggle while
 * it is checked returns the text under "text" with RESULT_OK and closes the screen.
 */
package com.ralritia.tcyh.user.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView

import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.R

class UserInfoDetailInputActivity : BaseActivity() {
    /**
     * Read from the "type" extra: 0 selects the specialty-field title and hint, and any other
     * value selects the personal-profile ones.
     */
    var type = 0
    override fun initView() {
        type = intent.getIntExtra("type", 0)
        findViewById<EditText>(R.id.user_detail_input).setText(intent.getStringExtra("text"))
        // Puts the caret after any prefilled text so typing appends to it.
        findViewById<EditText>(R.id.user_detail_input).setSelection(findViewById<EditText>(R.id.user_detail_input).length())
        // The watcher is attached further down, so this sets the first counter and toggle state by
        // hand; with empty text both are left untouched.
        if (findViewById<EditText>(R.id.user_detail_input).text.isNotEmpty()) {
            findViewById<TextView>(R.id.text_size).text = "${findViewById<EditText>(R.id.user_detail_input).text.length}/500"
            findViewById<CheckedTextView>(R.id.right_title).isChecked = true
        }
        if (type == 0) {
            setTitleText("擅长领域")
            findViewById<EditText>(R.id.user_detail_input).hint = "请填写擅长领域，字数控制在500个字以内"
        } else {
            setTitleText("个人简介")
            findViewById<EditText>(R.id.user_detail_input).hint = "请填写个人简介，字数控制在500个字以内"
        }
        setRightTitleClick(R.string.right_title_complete, View.OnClickListener {
            // The checked state is the only gate, so a tap while the field is empty does nothing.
            if ((it as CheckedTextView).isChecked) {
                val intent = Intent()
                intent.putExtra("text", findViewById<EditText>(R.id.user_detail_input).text.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        findViewById<EditText>(R.id.user_detail_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // For example, deleting the last character unchecks the toggle and resets the
                // counter to "0/500".
                findViewById<CheckedTextView>(R.id.right_title).isChecked = s.toString().isNotEmpty()
                if (s.toString().isNotEmpty()) {
                    findViewById<TextView>(R.id.text_size).text = "${s.toString().length}/500"
                } else {
                    findViewById<TextView>(R.id.text_size).text = "0/500"
                }
            }
        })
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_user_info_detail_input
    }
}
