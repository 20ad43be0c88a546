/*
 * Shows one home-service order taken from the intent extra "data" as a `DoorServiceOrder`.
 * `initView` fills the text fields and starts a geocode of the patient address. The geocode
 * callback stores coordinates or a failure flag in fields. Those fields gate the address tap,
 * which opens map navigation. Tapping the user info asks for CALL_PHONE permission and then opens
 * the dialer with the unmasked number, while the label shows a masked one.
 */
package com.ralritia.tcyh.main.activity.home

import android.Manifest
import android.content.Intent
import android.net.Uri
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.CommonUtils
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.DoorServiceOrder
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.AddressLngLatExchangeHelper
import com.ralritia.tcyh.main.presenter.HomeActivityPresenter
import com.ralritia.tcyh.main.view.IHomeView
import com.ralritia.tcyh.util.MapUtil
import kotlinx.android.synthetic.main.activity_to_do_detail.*

class TodoDetailActivity : BaseMvpActivity<HomeActivityPresenter>(), IHomeView {

    // Written only by the geocode callback. They stay null until it succeeds.
    private var latitude: String? = null
    private var longitude: String? = null
    // Set on geocode failure so the address tap goes ahead without coordinates instead of waiting
    // forever.
    private var geocodeFailed = false

    override fun setContentLayoutId(): Int {
        return R.layout.activity_to_do_detail
    }

    override fun initView() {
        setTitleText("待办详情")
        val bundle = intent.extras
        val order = bundle?.getSerializable("data") as DoorServiceOrder

        to_do_detail_type.text = order.projectName
        // Drop the trailing seconds part of the appointment time
        var time = order.appointmentTime
        // Cuts at the last colon, so "09:30:15" becomes "09:30".
        if (!time.isNullOrEmpty()) {
            time = time.substring(0, time.lastIndexOf(":"))
        }
        to_do_detail_time.text = time ?: ""
        to_do_detail_address.text = order.patientAddress
        // The full number is kept here for dialing, while the label below shows the masked form.
        val phoneNum = order.showPhone
        to_do_detail_user_info.text = order.showName + " " + CommonUtils.getHidePhone(order.showPhone)
        if (order.remarks.isNullOrEmpty()) {
            order.remarks = "暂无备注"
        }

        to_do_detail_remark.text = order.remarks

        // Geocodes the address as shown on screen.
        AddressLngLatExchangeHelper.getLngLatFromOneAddr(to_do_detail_address.text.toString(),
            object : AddressLngLatExchangeHelper.AddressCallback {
                override fun success(lonlat: Pair<String, String>) {
                    longitude = lonlat.first
                    latitude = lonlat.second
                }

                override fun fail(message: String) {
                    geocodeFailed = true
                }
            })

        // 患者地址
        to_do_detail_address_layout.singleClick {
            // Blocks only while the geocode is still pending. After a failure, null coordinates
            // are passed on with the address text.
            if (latitude.isNullOrEmpty() && !geocodeFailed) {
                ToastUtils.show("正在解析经纬度，请稍后再试")
                return@singleClick
            }
            MapUtil.toHereByGaode(this, to_do_detail_address.text.toString(), latitude, longitude)
        }

        // 患者信息
        to_do_detail_user_info_layout.singleClick {
            // The dialer opens only inside the permission callback.
            requestPermission(
                arrayOf(Manifest.permission.CALL_PHONE)
            ) {
                val intent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                intent.data = Uri.parse("tel:$phoneNum")
                startActivity(intent)
            }
        }
    }

    override fun initPresenter() {
        mPresenter = HomeActivityPresenter(this)
        mPresenter.mRootView = this
    }
}
