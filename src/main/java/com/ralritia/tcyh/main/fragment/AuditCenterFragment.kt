/*
 * Runs the audit center screen: a four-page ViewPager with custom tab headers, a statistics
 * header, and a collapsing app bar whose background fades as it scrolls. initView registers this
 * fragment for push messages, builds the pager and observes AUDIT_HOME_UPDATE on LiveDataBus. An
 * approved user (examine 2) makes the presenter fetch statistics, which come back through
 * getAuditCenterStatisticalData. A CHECK_NOT_APPROVED push calls the presenter's getDetails, and
 * refreshUserInfo shows the reapply dialog from the application's stored user info. The push
 * listener added in initView is removed in onDestroy.
 */
package com.ralritia.tcyh.main.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.dip2px
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.fragment.BaseMvpFragment
import com.ralritia.provider.data.response.StatisticalDataRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.ExamineStatusHelper
import com.ralritia.tcyh.helper.TechnicalDataHelper
import com.ralritia.tcyh.main.adapter.MainFragmentPagerAdapter
import com.ralritia.tcyh.main.easemob.SavePreUtils
import com.ralritia.tcyh.main.fragment.auditcenter.AuditCenterCommonFragment
import com.ralritia.tcyh.main.presenter.AuditCenterFragmentPresenter
import com.ralritia.tcyh.main.view.IAuditCenterView
import com.ralritia.tcyh.push.data.JPNotifyMessage
import com.ralritia.tcyh.push.data.JPType
import com.ralritia.tcyh.user.activity.UserInformationInputActivity
import com.ralritia.tcyh.util.JPushHelper
import com.ralritia.tcyh.util.LiveDataBus
import com.ralritia.tcyh.util.OnJPushMessageListener

import kotlinx.android.synthetic.main.fragment_audit_center_layout.*

import java.util.ArrayList

class AuditCenterFragment :
    BaseMvpFragment<AuditCenterFragmentPresenter>(), IAuditCenterView, OnJPushMessageListener {

    /**
     * Writes noTake, pass and noPass into home_evaluate_rate, home_order_month and home_order_all.
     * The observer in initView resets the same three views to "--" when the user is not in examine
     * state 2.
     */
    override fun getAuditCenterStatisticalData(info: StatisticalDataRes) {
        home_evaluate_rate.text = "${info.noTake}"
        home_order_month.text = "${info.pass}"
        home_order_all.text = "${info.noPass}"
    }

    /**
     * The presenter gets this fragment as mRootView so it can call back into the IAuditCenterView
     * methods, such as getAuditCenterStatisticalData and refreshUserInfo.
     */
    override fun initPresenter() {
        mPresenter = AuditCenterFragmentPresenter().apply {
            mRootView = this@AuditCenterFragment
        }
    }

    /**
     * Acts only when examine is 3. The dialog is shown once per stored "refuse" setting: the flag
     * is saved right after showing, so later calls skip it until that preference is cleared.
     */
    private fun showDialogs(userInfo: PeopleInfoEntity?) {
        if (userInfo != null && userInfo.examine == 3) {
            //审核失败
            if (!SavePreUtils.getSetting(context!!, "refuse")) {
                tipReapply = CommonDialog.newInstance("很遗憾，申请未通过", userInfo.reason, true,
                    "重新提交", "知道了",
                    Color.parseColor("#ff4747")) {
                    // The positive button opens UserInformationInputActivity with step 2.
                    val intent = Intent(activity, UserInformationInputActivity::class.java)
                        .apply { putExtra("step", 2) }
                    startActivity(intent)
                }
                tipReapply?.show(activity?.supportFragmentManager!!, "tipReapply")
                SavePreUtils.saveSetting(context!!, "refuse", true)
            }
        }
    }

    override fun setContentLayout(): Int {
        return R.layout.fragment_audit_center_layout
    }

    /**
     * Holds the dialog created by showDialogs. refreshUserInfo builds its own local dialog and
     * does not use this field.
     */
    private var tipReapply: CommonDialog? = null
    @SuppressLint("ResourceAsColor")
    override fun initView() {
        //动态注册
        JPushHelper.addJPushMessageListener(this)
        // fragments and titles are matched by index, so the pages with arguments "1" to "4" pair
        // with the four titles in order. The header layouts below use the same indices 0 to 3.
        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>().apply {
            add("处方池")
            add("已领取")
            add("已通过")
            add("未通过")
        }
        fragments.add(AuditCenterCommonFragment.newInstance("1"))
        fragments.add(AuditCenterCommonFragment.newInstance("2"))
        fragments.add(AuditCenterCommonFragment.newInstance("3"))
        fragments.add(AuditCenterCommonFragment.newInstance("4"))
        val adapter = MainFragmentPagerAdapter(
            childFragmentManager, fragments, titles
        )
        viewPager.adapter = adapter
        // The limit of 4 is more than the three pages that can sit off-screen, so every page stays
        // alive while switching.
        viewPager.offscreenPageLimit = 4
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Keeps the header tab styling in step with the pager for swipes as well as taps.
            override fun onPageSelected(position: Int) {
                changePage(position)
            }

        })
        // Each header tap only moves the pager. Moving to a different page fires onPageSelected,
        // which restyles the tabs.
        prescription_pool_layout.singleClick {
            viewPager.currentItem = 0
        }
        received_layout.singleClick {
            viewPager.currentItem = 1
        }
        passed_layout.singleClick {
            viewPager.currentItem = 2
        }
        fail_layout.singleClick {
            viewPager.currentItem = 3
        }

        // Styles the first tab directly, because setting currentItem to the page already shown
        // does not fire onPageSelected.
        changePage(0)
        viewPager.currentItem = 0

        // The offset i is 0 when fully expanded and grows more negative as the bar collapses. At 0
        // nothing changes. At 528 px or more of scroll, both layouts turn plain white. Below that,
        // the header drawable's alpha falls with the scroll fraction f. For example, with a
        // divisor of 500 px and i = -250, f is 0.5 and alpha is |255 - 127| = 128.
        appBarLayouts.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, i ->
            val drawable = resources.getDrawable(R.drawable.ic_shouye_head)
            // A fresh drawable is loaded on every offset change, and its alpha is then set before
            // it is assigned as the background.
            if (i < 0) {
                if ((Math.abs(i) * 1.0f) >= 528) {
                    coorLayout.setBackgroundColor(resources.getColor(R.color.white))
                    appBarLayouts.setBackgroundColor(resources.getColor(R.color.white))
                } else {
                    coorLayout.setBackgroundColor(
                        resources.getColor(
                            R.color.color_f6f8fb
                        )
                    )
                    val f: Float =
                        (Math.abs(i) * 1.0f) / (appBarLayouts.dip2px(
                            context!!,
                            resources.getDimension(R.dimen.dp_180)
                        )).toFloat()
                    // Math.abs keeps alpha non-negative if f passes 1 before the 528 px branch
                    // takes over.
                    drawable.alpha = Math.abs(255 - (f * 255).toInt())
                    appBarLayouts.background = drawable
                }
            }
        })

        // Observed with this fragment as lifecycle owner, so updates are delivered only while it
        // is active. The value may be null, and every field below is read null-safely.
        LiveDataBus.get().with(LiveDataBus.AUDIT_HOME_UPDATE, PeopleInfoEntity::class.java)
            .observe(
                this,
                {
                    // Only examine state 2 triggers a statistics request keyed by the user id.
                    // Null users and other states show "--" instead.
                    if (it != null && it.examine == 2) {
                        mPresenter.getAuditCenterStatisticalData(activity!!, it.id.toString())
                    } else {
                        home_evaluate_rate.text = "--"
                        home_order_month.text = "--"
                        home_order_all.text = "--"
                    }
                    // With a null user or null headImage, the given mipmap is passed as the
                    // fallback image.
                    home_head_url.loadImageUrl(
                        it?.headImage,
                        com.ralritia.tcyh.R.mipmap.ic_xuanze_touxiang
                    )
                    home_name.text = it?.name
                    // The technical title is derived from identity and title together, and may be
                    // null.
                    val technicalData = TechnicalDataHelper.getTechnicalData(it?.identity, it?.title)
                    home_technical.text = technicalData?.technical
                    home_hospital.text = it?.mechanism
                    val status = ExamineStatusHelper.getStatus(it?.examine)
                    // ivIcon is shown only for "已认证". It is hidden for "审核中" and "未通过". Any other
                    // status leaves its visibility as it was.
                    when (status) {
                        "审核中" -> {
                            ivIcon.visibility = View.GONE
                        }
                        "已认证" -> {
                            ivIcon.visibility = View.VISIBLE
                        }
                        "未通过" -> {
                            ivIcon.visibility = View.GONE
                        }
                    }
                    home_examine_status.text = status
                })
    }

    /**
     * Other push types are ignored. The details request runs against the host activity, which must
     * be attached here.
     */
    override fun onNotifyMessage(message: JPNotifyMessage) {
        if (message.jpType == JPType.CHECK_NOT_APPROVED) {
            mPresenter.getDetails(activity!!)
        }
    }

    /**
     * Unlike showDialogs, this does not check or set the "refuse" setting, so the dialog appears
     * each time this callback runs. The reason shown comes from BaseApplication's mUserInfoRes,
     * not from the observed LiveData value.
     */
    override fun refreshUserInfo() {
        val userInfo = BaseApplication.app.mUserInfoRes
        val tipReapply = CommonDialog.newInstance("很遗憾，申请未通过", userInfo.reason, true,
            "重新提交", "知道了",
            Color.parseColor("#ff4747")) {
            val intent = Intent(activity, UserInformationInputActivity::class.java)
                .apply { putExtra("step", 2) }
            startActivity(intent)
        }
        tipReapply?.show(activity?.supportFragmentManager!!, "tipReapply")
    }

    /**
     * Pairs with addJPushMessageListener in initView, so the helper no longer notifies this
     * fragment after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        JPushHelper.removeJPushMessageListener(this)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun changePage(position: Int) {
        // One indicator drawable is loaded per call, with bounds of its intrinsic width and
        // minimum height. It is given only to the selected tab's indicator, and the other three
        // are cleared.
        val drawable = resources.getDrawable(R.drawable.tab_indicator)
        drawable?.setBounds(
            0, 0,
            drawable.intrinsicWidth, drawable.minimumHeight
        )
        // Each branch makes the selected label bold in color_3d86ff and the other three normal in
        // black333. Positions outside 0 to 3 change nothing.
        when (position) {
            0 -> {
                tv_prescription_pool.typeface =
                    Typeface.defaultFromStyle(Typeface.BOLD)
                tv_received.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_passed.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_fail.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

                tv_prescription_pool.setTextColor(resources.getColor(R.color.color_3d86ff))
                tv_received.setTextColor(resources.getColor(R.color.black333))
                tv_passed.setTextColor(resources.getColor(R.color.black333))
                tv_fail.setTextColor(resources.getColor(R.color.black333))

                tv_prescription_pool_indicator.setImageDrawable(drawable)
                received_tab_indicator.setImageDrawable(null)
                passed_tab_indicator.setImageDrawable(null)
                fail_tab_indicator.setImageDrawable(null)

            }
            1 -> {
                tv_prescription_pool.typeface =
                    Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_received.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv_passed.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_fail.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

                tv_prescription_pool.setTextColor(resources.getColor(R.color.black333))
                tv_received.setTextColor(resources.getColor(R.color.color_3d86ff))
                tv_passed.setTextColor(resources.getColor(R.color.black333))
                tv_fail.setTextColor(resources.getColor(R.color.black333))

                tv_prescription_pool_indicator.setImageDrawable(null)
                received_tab_indicator.setImageDrawable(drawable)
                passed_tab_indicator.setImageDrawable(null)
                fail_tab_indicator.setImageDrawable(null)

            }
            2 -> {
                tv_prescription_pool.typeface =
                    Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_received.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_passed.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv_fail.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

                tv_prescription_pool.setTextColor(resources.getColor(R.color.black333))
                tv_received.setTextColor(resources.getColor(R.color.black333))
                tv_passed.setTextColor(resources.getColor(R.color.color_3d86ff))
                tv_fail.setTextColor(resources.getColor(R.color.black333))

                tv_prescription_pool_indicator.setImageDrawable(null)
                received_tab_indicator.setImageDrawable(null)
                passed_tab_indicator.setImageDrawable(drawable)
                fail_tab_indicator.setImageDrawable(null)
            }
            3 -> {
                tv_prescription_pool.typeface =
                    Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_received.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_passed.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_fail.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv_prescription_pool.setTextColor(resources.getColor(R.color.black333))
                tv_received.setTextColor(resources.getColor(R.color.black333))
                tv_passed.setTextColor(resources.getColor(R.color.black333))
                tv_fail.setTextColor(resources.getColor(R.color.color_3d86ff))
                tv_prescription_pool_indicator.setImageDrawable(null)
                received_tab_indicator.setImageDrawable(null)
                passed_tab_indicator.setImageDrawable(null)
                fail_tab_indicator.setImageDrawable(drawable)
            }
        }
    }

}
