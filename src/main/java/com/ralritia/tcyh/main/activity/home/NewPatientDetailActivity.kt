/*
 * Shows one patient's details from an OrderRes handed over through the launching Intent, with two
 * tabs, health records and consultation records, each backed by a fragment in a ViewPager. start()
 * puts the order into the Intent, and initView() reads it back. initView() then fills the header
 * fields and builds the pager. Swipes and header taps both end in changePage(), which restyles the
 * two tab headers so the selected one stands out. The findViewById calls only find views once the
 * layout from setContentLayoutId() has been set as the content view.
 */
package com.ralritia.tcyh.main.activity.home

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ralritia.basemodule.ext.getXmlDimension
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.MainFragmentPagerAdapter
import com.ralritia.tcyh.main.adapter.home.PatientRecordAdapter
import com.ralritia.tcyh.main.fragment.patient.ConsultationRecordsFragment
import com.ralritia.tcyh.main.fragment.patient.HealthRecordsFragment
import com.ralritia.tcyh.main.presenter.HomeActivityPresenter
import com.ralritia.tcyh.main.view.IHomeView

class NewPatientDetailActivity : BaseMvpActivity<HomeActivityPresenter>(), IHomeView {
    /**
     * Built on first access from the presenter's patientRecord, so it must not be touched before
     * initPresenter() has assigned mPresenter.
     */
    private val patientRecordAdapter: PatientRecordAdapter by lazy {
        PatientRecordAdapter(mPresenter.patientRecord)
    }

    private var type: Int = 0
    private var patientUserId: String = ""
    var orderRes: OrderRes? = null

    companion object {
        private const val KEY_PATIENT_ORDER = "patient_order"

        /**
         * orderRes may be null; the screen then opens with empty name, age and ID fields and shows
         * "女", because the sex check only matches 1.
         */
        fun start(context: Context, orderRes: OrderRes? = null) {
            val intent = Intent(context, NewPatientDetailActivity::class.java)
            intent.putExtra(KEY_PATIENT_ORDER, orderRes)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        // The safe cast turns a missing extra, or one of another type, into null instead of
        // throwing.
        orderRes = intent.getParcelableExtra<Parcelable>(KEY_PATIENT_ORDER) as? OrderRes
        setTitleText("患者详情")

        val patient = findViewById<TextView>(R.id.patient_name)
        // Uses name when patientName is null or empty; with a null order both branches give null
        // and the TextView shows nothing.
        patient.text = if (orderRes?.patientName.isNullOrEmpty()) {
            orderRes?.name
        } else {
            orderRes?.patientName
        }
        val sex = findViewById<TextView>(R.id.patient_sex)
        // Only 1 maps to "男"; 0, any other number or a null order all show "女".
        sex.text = if (orderRes?.sex == 1) {
            "男"
        } else {
            "女"
        }
        val age = findViewById<TextView>(R.id.patient_age)
        // An age of 30 becomes "30岁"; a null age or order gives an empty string rather than
        // "null岁".
        age.text = orderRes?.age?.let { "${it}岁" } ?: ""

        val guardianID = findViewById<TextView>(R.id.tvGuardianID)
        guardianID.text = orderRes?.idCard

        // Titles and fragments are matched by index, 0 for health and 1 for consultation, and
        // changePage() and the click handlers use the same indices.
        val mTitles = arrayListOf("健康档案", "问诊记录")
        val mFragmentList = ArrayList<Fragment>()
        mFragmentList.add(HealthRecordsFragment.newInstance(orderRes))
        mFragmentList.add(ConsultationRecordsFragment.newInstance(orderRes))
        val fragmentPageAdapter = MainFragmentPagerAdapter(
            supportFragmentManager,
            mFragmentList,
            mTitles
        )
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = fragmentPageAdapter
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate them.
        viewPager.offscreenPageLimit = 2
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Keeps the header styling in step with swipes as well as taps.
            override fun onPageSelected(position: Int) {
                changePage(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        // Changing currentItem to a different page fires onPageSelected, and the listener then
        // restyles the headers.
        findViewById<RelativeLayout>(R.id.health_record_layout).singleClick {
            viewPager.currentItem = 0
        }
        findViewById<RelativeLayout>(R.id.consultation_record_layout).singleClick {
            viewPager.currentItem = 1
        }
        // Called directly because the pager already starts at 0, and setting the same item does
        // not fire onPageSelected, so without this call neither header would be styled at first.
        changePage(0)
        viewPager.currentItem = 0
    }

    /**
     * The selected tab gets bold 15sp text in color_3d86ff and the indicator drawable; the other
     * gets normal 14sp text in color_999 and no indicator. Any position other than 0 or 1 changes
     * nothing.
     */
    private fun changePage(position: Int) {
        // A new drawable is loaded on each call; its bounds use the intrinsic width and the
        // minimum height, and the null check skips them if it is absent.
        val drawable: Drawable? =
            resources.getDrawable(R.drawable.tab_indicator_width_25)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.minimumHeight)

        when (position) {
            0 -> {
                findViewById<TextView>(R.id.tv_health_records).typeface =
                    Typeface.defaultFromStyle(Typeface.BOLD)
                findViewById<TextView>(R.id.tv_consultation_record).typeface =
                    Typeface.defaultFromStyle(Typeface.NORMAL)

                findViewById<TextView>(R.id.tv_health_records).textSize =
                    resources.getXmlDimension(R.dimen.sp_15)
                findViewById<TextView>(R.id.tv_consultation_record).textSize =
                    resources.getXmlDimension(R.dimen.sp_14)

                findViewById<TextView>(R.id.tv_health_records).setTextColor(
                    resources.getColor(
                        R.color.color_3d86ff
                    )
                )
                findViewById<TextView>(R.id.tv_consultation_record).setTextColor(
                    resources.getColor(
                        R.color.color_999
                    )
                )

                findViewById<AppCompatImageView>(R.id.tv_health_records_indicator).setImageDrawable(
                    drawable
                )
                findViewById<AppCompatImageView>(R.id.consultation_record_tab_indicator).setImageDrawable(
                    null
                )
            }
            1 -> {
                findViewById<TextView>(R.id.tv_health_records).typeface =
                    Typeface.defaultFromStyle(Typeface.NORMAL)
                findViewById<TextView>(R.id.tv_consultation_record).typeface =
                    Typeface.defaultFromStyle(Typeface.BOLD)

                findViewById<TextView>(R.id.tv_health_records).textSize =
                    resources.getXmlDimension(R.dimen.sp_14)
                findViewById<TextView>(R.id.tv_consultation_record).textSize =
                    resources.getXmlDimension(R.dimen.sp_15)

                findViewById<TextView>(R.id.tv_health_records).setTextColor(
                    resources.getColor(
                        R.color.color_999
                    )
                )
                findViewById<TextView>(R.id.tv_consultation_record).setTextColor(
                    resources.getColor(
                        R.color.color_3d86ff
                    )
                )

                findViewById<AppCompatImageView>(R.id.tv_health_records_indicator).setImageDrawable(
                    null
                )
                findViewById<AppCompatImageView>(R.id.consultation_record_tab_indicator).setImageDrawable(
                    drawable
                )
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initPresenter() {
        // The activity is both the constructor argument and mRootView, so the presenter can call
        // back through IHomeView.
        mPresenter = HomeActivityPresenter(this)
        mPresenter.mRootView = this
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_new_patient_detail
    }
}
