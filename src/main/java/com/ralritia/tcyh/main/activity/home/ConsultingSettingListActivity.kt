/*
 * Shows the consultation settings screen and keeps the application-wide inquiry setting in step
 * with it. On start it seeds that setting with seven default weekday entries. On each resume it
 * asks the presenter for the stored setting. When inquiry receives a non-null setting, that
 * setting replaces the seed, and its voice value decides the tip's visibility and the isOpen flag
 * passed to both setting rows.
 */
package com.ralritia.tcyh.main.activity.home

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.InquirySetting
import com.ralritia.provider.data.InquirySettingInfo
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.main.presenter.HomeActivityPresenter
import com.ralritia.tcyh.main.view.IHomeView
import com.ralritia.tcyh.util.ARouterHelper
import com.ralritia.tcyh.util.DateUtils
import kotlinx.android.synthetic.main.activity_consulting_setting_list.*

import java.util.ArrayList

class ConsultingSettingListActivity: BaseMvpActivity<HomeActivityPresenter>(), IHomeView {

    private lateinit var info: InquirySetting
    /**
     * Stays false until inquiry runs, then holds the inverse of the fetched isVoice (1 gives
     * false).
     */
    private var isVoice = false


    override fun initView() {

        setTitleText("咨询设置")


        initListener()
        initValue()
    }

    private fun initListener() {
        image_setting.singleClick {
            // Reads isVoice at click time, so the target screen gets the latest fetched state.
            ARouterHelper.startActivity("/home/consulting_setting","isOpen",isVoice)
        }

        voice_setting.singleClick {
            ARouterHelper.startActivity("/home/consulting_voice_setting","isOpen",isVoice)
        }
    }

    private fun initValue() {
        info = InquirySetting()
        info.isVoice = 1
        // One default entry per day of the week
        val inquiryDTOS = ArrayList<InquirySettingInfo>()
        for (i in 0..6) {
            val item =  InquirySettingInfo()
            // Entry index drives both weekDay and syncDate, e.g. i=3 gives weekDay 3 and syncDate
            // [3].
            item.weekDay = i
            item.isAdmission = 0
            item.syncDay =
                DateUtils.getWeek(i)
            item.syncDate = ArrayList()
            item.syncDate?.add(i)
            inquiryDTOS.add(item)
        }
        info.inquiryDTOS = inquiryDTOS

        (application as TcMedicalApplication).inquirySetting = info
    }

    override fun onResume() {
        super.onResume()
        mPresenter.getInquiryVO()
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_consulting_setting_list
    }

    override fun initPresenter() {
        mPresenter = HomeActivityPresenter(this)
        mPresenter.mRootView = this
    }

    override fun inquiry(inquirySetting: InquirySetting?) {
       if (inquirySetting != null) {
           // Only 1 shows the tip and clears the flag; any other value, including 0, hides it and
           // sets the flag.
           if(inquirySetting.isVoice==1){
               setting_tip.visibility = View.VISIBLE
               isVoice = false
           }else{
               setting_tip.visibility = View.GONE
               isVoice = true
           }

           // Defaults fill in only when the list is null; an empty fetched list is kept as it is.
           if(inquirySetting.inquiryDTOS==null) {
               val inquiryDTOS = ArrayList<InquirySettingInfo>()
               for (i in 0..6) {
                   val item = InquirySettingInfo()
                   item.weekDay = i
                   item.isAdmission = 0
                   item.syncDay =
                       DateUtils.getWeek(i)
                   item.syncDate = ArrayList()
                   item.syncDate?.add(i)
                   inquiryDTOS.add(item)
               }
               inquirySetting.inquiryDTOS = inquiryDTOS
           }

           (application as TcMedicalApplication).inquirySetting = inquirySetting

       }
    }
}
