/*
 * A bottom navigation bar with four tabs, all built in the constructor. Each tab gets a selected
 * icon, a default icon, and active and inactive text colours. The third tab carries a numeric
 * badge that is set up and hidden before the tab is added. After construction, show() is the only
 * way the badge changes. The mode, background style and bar colour are set before initialise(), so
 * they are in place when the bar builds its tab views.
 */
package com.ralritia.basemodule.widgets

import android.content.Context
import android.util.AttributeSet
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.ashokvarma.bottomnavigation.TextBadgeItem
import com.ralritia.basemodule.R

/**
 * 底部菜单
 */
class BottomNavBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BottomNavigationBar(context, attrs, defStyleAttr) {
    //角标
    private val numberBadgeItem by lazy { TextBadgeItem() }
    init {
        addItem(
            BottomNavigationItem(R.mipmap.tabbar_icon_home_selected, R.string.nav_bar_home)
                .setInactiveIconResource(R.mipmap.tabbar_icon_home_default)
                .setActiveColorResource(R.color.common_font)
                .setInActiveColorResource(R.color.text_878787)
        )
        addItem(
            BottomNavigationItem(R.mipmap.tabbar_icon_community_selected, R.string.nav_bar_order)
                .setInactiveIconResource(R.mipmap.tabbar_icon_community_default)
                .setActiveColorResource(R.color.common_font)
                .setInActiveColorResource(R.color.text_878787)
        )
        //初始化角标
        numberBadgeItem.setBorderWidth(4)
            .setBackgroundColorResource(R.color.common_red)
            .hide()
        // The badge object is shared with this tab, so changes made later through show() appear on
        // this tab. Because it starts hidden, the message tab shows no badge until show() gets a
        // positive count.
        addItem(
            BottomNavigationItem(R.mipmap.tabbar_icon_new_selected, R.string.nav_bar_message)
                .setInactiveIconResource(R.mipmap.tabbar_icon_news_default)
                .setActiveColorResource(R.color.common_font)
                .setInActiveColorResource(R.color.text_878787)
                .setBadgeItem(numberBadgeItem)
        )
        addItem(
            BottomNavigationItem(R.mipmap.tabbar_icon_mine_selected, R.string.nav_bar_user)
                .setInactiveIconResource(R.mipmap.tabbar_icon_mine_default)
                .setActiveColorResource(R.color.common_font)
                .setInActiveColorResource(R.color.text_878787)
        )
        setMode(BottomNavigationBar.MODE_FIXED)
        setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
        setBarBackgroundColor(R.color.common_white)
        initialise()
    }

    /**
     * 显示角标
     */
    fun show(text: Int) {
        // Any count of zero or less hides the badge. For example, show(5) sets the text "5" and
        // shows it without animation. show(0) or show(-1) hides it with animation.
        if (text > 0) {
            numberBadgeItem.setText(text.toString())
            numberBadgeItem.show(false)
        } else {
            numberBadgeItem.hide(true)
        }
    }
}
