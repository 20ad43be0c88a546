/*
 * Builds the settings screen. initView reads the signed-in user's info from BaseApplication and
 * wires each row to open another screen, either directly by Intent or through ARouterHelper by
 * route path.
 */
package com.ralritia.tcyh.main.activity.mine

import android.content.Intent
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.util.ARouterHelper

@Route(path = "/mine/setting")
class SettingActivity : BaseActivity() {

    /**
     * Taken from the application in initView, so it stays null if no user info is stored there,
     * and the phone row then passes a null "oldPhone".
     */
    private  var userInfo: PeopleInfoEntity? = null

    override fun setContentLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        setTitleText("设置")
        //用户信息
        userInfo=(application as BaseApplication).mUserInfoRes

        findViewById<TextView>(R.id.phone_update).singleClick {
            startActivity(Intent(this,PhoneUpdateActivity::class.java).apply {
                putExtra("oldPhone",userInfo?.phone)
            })
        }

        findViewById<TextView>(R.id.agreement).singleClick {
            // These route strings must match a @Route path declared on the target screen, in the
            // same way as "/mine/setting" above.
            ARouterHelper.startActivity("/mine/agreement")
        }
        findViewById<TextView>(R.id.about).singleClick {
            ARouterHelper.startActivity("/mine/about")
        }

        findViewById<TextView>(R.id.id_feedback).singleClick {
            startActivity(Intent(this, FeedBackActivity::class.java))
        }

        findViewById<TextView>(R.id.id_security).singleClick {
            startActivity(Intent(this, AccountSecurityActivity::class.java))
        }



    }
}
