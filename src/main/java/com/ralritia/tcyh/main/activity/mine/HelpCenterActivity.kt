/*
 * Help center screen: gives the base activity its layout and sets the title in initView.
 */
package com.ralritia.tcyh.main.activity.mine

import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.R

/**
 * 帮助中心页面
 */
class HelpCenterActivity : BaseActivity() {
    override fun setContentLayoutId(): Int = R.layout.activity_help_center

    override fun initView() {
        setTitleText("帮助中心")
    }

}
