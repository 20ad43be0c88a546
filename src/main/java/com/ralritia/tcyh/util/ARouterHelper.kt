/*
 * Holds ARouter route paths as constants and wraps navigation to them. initHelper must run with
 * the Application before any startActivity overload, because each overload calls
 * ARouter.getInstance(). Each overload then builds a postcard for the path, attaches zero or more
 * typed extras under the caller's keys, and navigates. The target screen reads each extra back by
 * the same key and type.
 */
package com.ralritia.tcyh.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter

/***
 *
 *
 * @desp:ARouter容器单例
 *
 */
object ARouterHelper {
    /**
     * Each route path must match the path a destination screen registers with ARouter, or
     * navigation finds no target.
     */
    const val MINE_SETTING = "/mine/setting"
    const val MINE_ABOUT = "/mine/about"
    const val MINE_AGREEMENT = "/mine/agreement"
    const val MINE_USERINFO = "/mine/userinfo"
    /**
     * 邀请患者、历史数据
     */
    const val INVITE_SUFFERER = "/mine/invite/suffer"
    const val INVITE_HISTORY = "/mine/invite/history"
    /**
     * 邀请医疗陪护、历史数据
     */
    const val INVITE_MEDICAL_CARE = "/mine/invite/medical_care"
    const val MEDICAL_CARE_INVITE_HISTORY = "/mine/invite/medical_care_history"
    /**
     * 医生团队收益列表
     */
    const val PROFIT_ORDER_DETAIL = "/mine/profit_order_detail"
    /**
     * 处方页面
     */
    const val DRUGUSAGE_SEARCH = "/order/drugusage/search"
    const val DRUGUSAGE_NUMBER = "/order/drugusage/number"
    /**
     * 搜索具体的某个诊断
     */
    const val SEARCH_TAG = "/order/prescribe/search/tag"
    /**
     * 填写处方
     */
    const val PRESCRIBE = "/order/prescribe"
    /**
     * 用药说明页
     */
    const val PRESCRIBE_DETAIL = "/order/prescribe/detail"

    const val PDF_VIEW = "/order/pdf"

    const val ORDER_DETAIL = "/order/detail"
    /**
     * 拨号设置页
     */
    const val CONSULTING_SETTING = "/home/consulting_setting"
    const val CONSULTING_VOICE_SETTING = "/home/consulting_voice_setting"

    /**
     * 初始化ARouter
     * @param application
     */
    @JvmStatic
    fun initHelper(application: Application) {
        ARouter.init(application)
    }

    fun startActivity(path: String) {
        ARouter.getInstance().build(path).navigation()
    }
    /**
     * Starts the route for a result, so the reply arrives in the given activity's onActivityResult
     * with this requestCode.
     */
    fun startActivity(activity: Activity, path: String, requestCode: Int) {
        ARouter.getInstance().build(path).navigation(activity, requestCode)
    }

    fun startActivity(path: String, key: String, value: String) {
        ARouter.getInstance().build(path).withString(key, value).navigation()
    }

    /**
     * Extras are added in argument order; if a key repeats, the later value replaces the earlier
     * one in the postcard's bundle.
     */
    fun startActivity(path: String, key: String, value: String, key1: String, value1: String) {
        ARouter.getInstance().build(path).withString(key, value).withString(key1, value1).navigation()
    }

    fun startActivity(path: String, key: String, value: String, key1: String, value1: String, key2: String, value2: String) {
        ARouter.getInstance().build(path).withString(key, value).withString(key1, value1).withString(key2, value2).navigation()
    }

    /**
     * The Int, Boolean and String-list overloads differ only in the typed extra, and the receiver
     * must read it with the matching type.
     */
    fun startActivity(path: String, key: String, value: Int) {
        ARouter.getInstance().build(path).withInt(key,value).navigation()
    }
    fun startActivity(path: String, key: String, value: Boolean) {
        ARouter.getInstance().build(path).withBoolean(key,value).navigation()
    }
    fun startActivity(path: String, key: String, value: ArrayList<String>) {
        ARouter.getInstance().build(path).withStringArrayList(key,value).navigation()
    }

    /**
     * Nests the whole bundle under one key rather than merging its entries into the extras.
     */
    fun startActivity(path: String, key: String, bundle: Bundle) {
        ARouter.getInstance().build(path).withBundle(key,bundle).navigation()
    }


}
