package com.ralritia.tcyh.push

import cn.jpush.android.api.NotificationMessage
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.tcyh.AppDriver
import com.ralritia.tcyh.AppDriver.app
import com.ralritia.tcyh.main.activity.order.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushTest {

    private fun notification(type: Int, content: String) = NotificationMessage().apply {
        notificationTitle = "通知"
        notificationContent = "内容"
        notificationExtras = """{"type":$type,"content":${org.json.JSONObject.quote(content)}}"""
    }

    @Test
    fun anOpenedInquiryOrderNotificationOpensThatOrder() {
        AppDriver.loginToMain("13800000001")
        MyJPushMessageReceiver().onNotifyMessageOpened(app, notification(84, """{"orderNum":"IQ202400000002"}"""))

        val order = AppDriver.next()
        assertTrue(order is OrderDetailActivity)
        assertEquals("IQ202400000002", order.intent.getStringExtra("orderNum"))
    }

    @Test
    fun anApprovalNotificationStoresTheApprovedState() {
        AppDriver.loginToMain("13800000005")
        assertEquals(3, app.mUserInfoRes.examine)
        MyJPushMessageReceiver().onNotifyMessageArrived(app, notification(80, ""))

        assertEquals(2, app.mUserInfoRes.examine)
        app.mUserInfoRes = PeopleInfoEntity()
        UserInfoHelper.fetchUserInfo(app)
        assertEquals(2, app.mUserInfoRes.examine)
    }
}
