/*
 * Builds each SmartTabLayout tab from an inflated layout with an amount line and a type label. It
 * keeps the amount TextViews in creation order so that refresh can later overwrite them by index.
 */
package com.ralritia.tcyh.main.activity.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.R

import java.util.ArrayList

class ToBeSettledTabProvider(context: BaseActivity) : SmartTabLayout.TabProvider {
    private val textList = ArrayList<TextView>()
    private val actvity = context

    var inflater: LayoutInflater? = LayoutInflater.from(context)

    override fun createTabView(container: ViewGroup?, position: Int, adapter: PagerAdapter): View {
        // attachToRoot is false because the tab layout adds the returned view itself.
        val view = inflater!!.inflate(R.layout.layout_to_be_settled_tab, container, false)
        val moneyText = view.findViewById<View>(R.id.to_be_settled_money) as TextView
        val typeText = view.findViewById<View>(R.id.to_be_settled_type) as TextView
        // The list index matches the order of tab creation, which is the order refresh relies on.
        textList.add(moneyText)
        moneyText.text = "0.00"
        // Position 0 gets the first label, and every other position gets the second.
        when (position) {
            0 -> typeText.text = "在线问诊"
            else -> typeText.text = "上门医护"
        }
        return view
    }


    /**
     * This assumes at least two tabs have been created. With fewer tabs, the index lookup throws.
     */
    fun refresh(money1: String, money2: String) {
        textList[0].text = money1
        textList[1].text = money2
    }


}
