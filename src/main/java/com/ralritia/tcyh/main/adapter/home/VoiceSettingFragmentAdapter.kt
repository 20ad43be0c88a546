/*
 * Pages one VoiceSettingFragment per weekList entry, titled by that entry, and records the latest
 * fragment created for each position in mFragments.
 */
package com.ralritia.tcyh.main.adapter.home

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ralritia.tcyh.main.fragment.VoiceSettingFragment

open class VoiceSettingFragmentAdapter(var manager: FragmentManager, private val weekList: ArrayList<String>) :
    FragmentStatePagerAdapter(manager,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){

    var mFragments = arrayListOf<VoiceSettingFragment>()

    override fun getCount(): Int = weekList.size

    override fun getItem(position: Int): Fragment {
        val frag = VoiceSettingFragment.newInstance(position)
        // The entry at each page position holds the latest fragment created for that page.
        if (position < mFragments.size) mFragments[position] = frag else mFragments.add(frag)
        return frag
    }

    /**
     * super returns the fragment for this page, calling getItem when it needs a new one; the
     * committed show transaction makes it visible even if it was hidden.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val obj = super.instantiateItem(container, position) as Fragment
        manager.beginTransaction().show(obj).commit()
        return obj
    }

    override fun getPageTitle(position: Int): CharSequence = weekList[position]

}
