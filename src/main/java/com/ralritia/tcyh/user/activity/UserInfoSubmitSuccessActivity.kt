/*
 * Confirmation screen shown after a submission. The "sure" button and the back icon run the same
 * three steps: store false under the "refuse" setting, open the main screen through
 * JumpActivityHelper, then finish this one. Any change to one handler needs the same change in the
 * other.
 */
package com.ralritia.tcyh.user.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.JumpActivityHelper
import com.ralritia.tcyh.main.easemob.SavePreUtils

class UserInfoSubmitSuccessActivity : BaseActivity() {
    override fun initView() {
        setTitleText("提交结果")
        // The back icon is made visible here because it is one of the two exits from this screen.
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.sure).singleClick {
            SavePreUtils.saveSetting(this,"refuse",false)
            JumpActivityHelper.jumpToMainActivity(this)
            finish()
        }
        findViewById<ImageView>(R.id.iv_back).singleClick {
            SavePreUtils.saveSetting(this,"refuse",false)
            JumpActivityHelper.jumpToMainActivity(this)
            finish()
        }
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_user_info_submit_success
    }
}
