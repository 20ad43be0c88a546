/*
 * Sends analytics events to the Zhuge SDK and holds the event and property name strings the app
 * reports with. `track` is the single send path: it forwards an event name, with or without a JSON
 * property object, to the SDK singleton. `intoApp` builds the launch event's properties and then
 * calls `track`. To do so it reads and clears the shared `isPush` flag, reads `channel_name`, and
 * adds version and device details. `autoTrack` switches the SDK's automatic tracking on through
 * its public call, or off by writing a private SDK field.
 */
package com.ralritia.provider.constant

import android.content.Context
import android.os.Build
import com.ralritia.basemodule.utils.SystemUtils
import com.zhuge.analysis.stat.ZhugeSDK
import org.json.JSONObject

/**
 * Because this is an object, `isPush` and `channel_name` are process-wide state that `intoApp`
 * reads, and that other code sets before a launch is reported.
 */
object ZGEvent {
    //诸葛的数据上传地址
    const val URL_UPLOAD = "https://zgapi.analytics.example/APIPOOL/" //传输地址
    /**
     * Same address as URL_UPLOAD but without the trailing slash.
     */
    const val URL_BACK = "https://zgapi.analytics.example/APIPOOL"

    //是否是从通知栏推送
    var isPush = false

    //渠道名称
    var channel_name = ""

    /**
     * 自定义传输到诸葛数据后台对象
     * */
    fun track(context: Context?, eventName: String, jsonObject: JSONObject? = null) {
        // A null property object selects the two-argument SDK overload, so the event is sent with
        // no properties at all.
        if (jsonObject == null) {
            ZhugeSDK.getInstance().track(context, eventName)
        } else {
            ZhugeSDK.getInstance().track(context, eventName, jsonObject)
        }
    }

    /**
     * 自动全埋点
     */
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun autoTrack(auto: Boolean) {
        // Only enabling has a public SDK call here; disabling sets the private enableAutoTrack
        // field through reflection, which throws NoSuchFieldException if the SDK has no such
        // field.
        if (auto) ZhugeSDK.getInstance().openAutoTrack() else {
            val floatField = ZhugeSDK::class.java.getDeclaredField("enableAutoTrack")
            // The field is private, so access must be opened before the write, or the set throws
            // IllegalAccessException.
            floatField.isAccessible = true
            floatField[ZhugeSDK.getInstance()] = false
        }
    }


    /*==============进入app======================*/
    //进入app
    val launch_event: String = "进入APP"

    //入口
    val launch_enter: String = "入口"

    //启动方式
    val launch_way: String = "启动方式"

    //启动时间
    val launch_time: String = "启动时间"

    //渠道
    val launch_channel: String = "APP下载渠道"

    //推广渠道
    val launch_channel_share: String = "推广渠道"

    //app版本号
    val launch_app_version: String = "APP版本号"

    //手机设备号
    val launch_device_number: String = "手机设备号"

    //手机系统
    val launch_system: String = "手机系统"

    //系统版本
    val launch_system_version: String = "系统版本"

    //手机品牌
    val launch_brand: String = "手机品牌"

    //手机机型
    val launch_model: String = "手机机型"

    /**
     * The channel default is evaluated at each call, so it picks up whatever channel_name holds
     * then; time defaults to 100.
     */
    fun intoApp(
        context: Context, isHot: Boolean, time: Long = 100,
        channel: String = channel_name
    ) {
        val obj = JSONObject()
        // isPush is consumed once: it is reset here, so only the first launch after it is set
        // reports a notification entry, and later launches report the desktop icon.
        if (isPush) {
            isPush = false
            obj.put(launch_enter, "通知栏push")
        } else {
            obj.put(launch_enter, "桌面图标")
        }
        // isHot false means a cold start and true a hot start.
        if (!isHot) {
            obj.put(launch_way, "冷启动")
        } else {
            obj.put(launch_way, "热启动")
        }
        // Sent as text, so the default time 100 becomes "100".
        obj.put(launch_time, time.toString())
        obj.put(launch_channel, channel)
        // With org.json, putting a null value removes the key, so the promotion channel property
        // is left out of the object.
        obj.put(launch_channel_share,null)
        obj.put(launch_app_version, SystemUtils.getVerName(context))
        // The device number is the SDK's own device id, not one read from the phone.
        obj.put(launch_device_number, ZhugeSDK.getInstance().did)
        obj.put(launch_system, "Android")
        obj.put(launch_system_version, Build.VERSION.RELEASE)
        obj.put(launch_brand, Build.BRAND)
        obj.put(launch_model, Build.MODEL)


        // All properties are collected before this single send under the launch event name.
        track(context, launch_event, obj)
    }

    /*==============进入appEnd======================*/

    /*==============登录======================*/
    //点击手机号登录
    val login_click_event: String = "点击手机号登录"

    //登录
    val login_event: String = "登录"

    //登录结果
    val login_result: String = "登录结果"

    //用户类型
    val login_type: String = "用户类型"

    //登录时间
    val login_time: String = "登录时间"

    //登录手机号
    val login_phone: String = "手机号"

    //姓名
    val login_name: String = "姓名"

    //登录端口角色
    val login_role: String = "身份"

    //失败原因
    val login_reason: String = "失败原因"

    /*==============登录End======================*/

    /*==============首页访问======================*/
    //首页访问
    val home_event: String = "首页访问"

    //点击未设置咨询费用提示弹窗去设置
    val home_dialog_click_event: String = "首页点击未设置咨询费用提示弹窗去设置"

    //点击订单列表
    val home_order_click_event: String = "首页点击订单列表"

    //订单编号
    val home_order_number: String = "订单编号"

    //首页点击待办事项
    val home_click_event: String = "首页点击待办事项"

    //首页点击上门医护
    val home_door_click_event: String = "首页点击上门医护"

    //首页点击患者管理
    val home_manager_click_event: String = "首页点击患者管理"

    //首页点击咨询设置
    val home_advisory_click_event: String = "首页点击咨询设置"
    /*==============首页访问End======================*/

    /*==============上门医护Start======================*/

    //点击新增项目按钮
    val door_add_click_event: String = "点击新增项目按钮"

    //进入新增项目页面
    val door_add_event: String = "进入新增项目页面"

    //点击新增项目提交按钮
    val door_create_click_event: String = "点击新增项目提交按钮"

    //进入上门医护订单详情页
    val order_details_event: String = "进入上门医护订单详情页"

    //医护姓名
    val order_doctor_name: String = "医护姓名"

    //医护ID
    val order_doctor_id: String = "医护ID"

    //项目名称
    val order_name: String = "项目名称"

    //用户电话
    val order_user_phone: String = "用户电话"

    //下单时间
    val order_time: String = "下单时间"

    //订单状态
    val order_status: String = "订单状态"

    //点击不接这单按钮
    val order_refuse_click_event: String = "点击不接这单按钮"

    //点击确认接单按钮
    val order_sure_click_event: String = "点击确认接单按钮"

    //点击完成服务按钮
    val order_complete_click_event: String = "点击完成服务按钮"

    //点击拨打用户电话按钮
    val order_call_click_event: String = "点击拨打用户电话按钮"

    //点击导航按钮
    val order_map_click_event: String = "点击导航按钮"

    //进入专家问诊订单详情页
    val expert_order_details_event: String = "进入专家问诊订单详情页"

    //医护姓名
    val expert_order_doctor_name: String = "医护姓名"

    //医护iD
    val expert_order_doctor_id: String = "医护ID"

    //项目名称
    val expert_order_name: String = "项目名称"

    //用户电话
    val expert_order_user_phont: String = "用户电话"

    //下单时间
    val expert_order_time: String = "下单时间"

    //问诊类型
    val expert_order_type: String = "问诊类型"

    //点击接诊按钮
    val expert_sure_click_event: String = "点击接诊按钮"

    //进入接诊会话页面
    val expert_call_event: String = "进入接诊会话页面"

    /*==============上门医护End======================*/


}
