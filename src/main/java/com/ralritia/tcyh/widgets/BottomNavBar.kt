package com.ralritia.tcyh.widgets

import android.content.Context
import android.util.AttributeSet

import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.ashokvarma.bottomnavigation.TextBadgeItem
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication

class BottomNavBar : BottomNavigationBar {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // This cast requires the application class to be TcMedicalApplication. Identity 3 gets
        // three tabs: audit center, message and user. Any other identity gets four: home, order,
        // message and user. Tab positions therefore depend on identity, so message is index 1 in
        // the first set and index 2 in the second.
        val mUserIdentityRes = (context.applicationContext as TcMedicalApplication).mUserInfoRes.identity
        if (mUserIdentityRes==3){
            addItem(
                BottomNavigationItem(R.mipmap.ic_audit_center_sel, R.string.nav_bar_audit_center)
                    .setInactiveIconResource(R.mipmap.ic_audit_center_def).setActiveColorResource(
                    R.color.color_3d86ff
                )
                    .setInActiveColorResource(R.color.color_999)
            )
            addItem(
                BottomNavigationItem(
                    R.drawable.ic_btn_shouye_xiaoxi_caise,
                    R.string.nav_bar_message
                ).setInactiveIconResource(R.drawable.ic_btn_shouye_xiaoxi_huise)
                    .setActiveColorResource(R.color.color_3d86ff)
                    .setInActiveColorResource(R.color.color_999)
            )
            addItem(
                BottomNavigationItem(
                    R.drawable.ic_btn_shouye_wode_caise,
                    R.string.nav_bar_user
                ).setInactiveIconResource(R.drawable.ic_btn_shouye_wode_huise)
                    .setActiveColorResource(R.color.color_3d86ff)
                    .setInActiveColorResource(R.color.color_999)
            )
        } else {
            //初始化底部导航菜单
            addItem(
                BottomNavigationItem(R.drawable.ic_btn_shouye_shouye_caise, R.string.nav_bar_home)
                    .setInactiveIconResource(R.drawable.ic_btn_shouye_shouye_huise)
                    .setActiveColorResource(R.color.color_3d86ff)
                    .setInActiveColorResource(R.color.color_999)
            )
            addItem(
                BottomNavigationItem(
                    R.drawable.ic_btn_shouye_dingdan_caise,
                    R.string.nav_bar_order
                ).setInactiveIconResource(R.drawable.ic_btn_shouye_dingdan_huise)
                    .setActiveColorResource(R.color.color_3d86ff)
                    .setInActiveColorResource(R.color.color_999)
            )
            addItem(
                BottomNavigationItem(
                    R.drawable.ic_btn_shouye_xiaoxi_caise,
                    R.string.nav_bar_message
                ).setInactiveIconResource(R.drawable.ic_btn_shouye_xiaoxi_huise)
                    .setActiveColorResource(R.color.color_3d86ff)
                    .setInActiveColorResource(R.color.color_999)
            )
            addItem(
                BottomNavigationItem(
                    R.drawable.ic_btn_shouye_wode_caise,
                    R.string.nav_bar_user
                ).setInactiveIconResource(R.drawable.ic_btn_shouye_wode_huise)
                    .setActiveColorResource(R.color.color_3d86ff)
                    .setInActiveColorResource(R.color.color_999)
            )
        }
        // BottomNavigationBar applies added items and these settings only when initialise() runs,
        // so these calls must come before it.
        setMode(BottomNavigationBar.MODE_FIXED)
        setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
        setBarBackgroundColor(R.color.common_white)
        initialise()
    }

    /**
     * Created on the first show() call and reused on every later call.
     */
    private val numberBadgeItem: TextBadgeItem by lazy {
        TextBadgeItem()
    }

    /**
     * Any count above zero shows the badge with empty text, as a dot without a number, and no
     * animation. Zero or a negative count hides it with animation.
     */
    fun show(text: Int) {
        numberBadgeItem
            .setBorderWidth(4)
            .setBackgroundColorResource(R.color.common_red)
        if (text > 0) {
            numberBadgeItem.setText("")
            numberBadgeItem.show(false)
        } else {
            numberBadgeItem.hide(true)
        }
    }

}
