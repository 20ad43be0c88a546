/*
 * Provides an activity whose WeChat callback handling comes entirely from the Umeng library.
 */
package com.ralritia.tcyh.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

/**
 * The class has no body, so all behavior is inherited from WXCallbackActivity.
 */
class WXEntryActivity : WXCallbackActivity()
