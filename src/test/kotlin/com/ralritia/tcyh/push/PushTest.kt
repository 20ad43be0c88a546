/*
 * Tests how MyJPushMessageReceiver routes JPush messages. A notification's extras form a JSON
 * object with a numeric type and a content string that itself holds JSON. tap hands the
 * notification to onNotifyMessageOpened and returns the Intent the receiver started, read from the
 * application shadow without opening it. assertScreen checks the target class, and assertShows
 * opens the Intent and waits for the loaded record. Further tests cover a notification on a cold
 * start through SplashActivity, a custom message that ends an outgoing call, and a notification
 * arrival that updates the stored user info.
 */
package com.ralritia.tcyh.push

import android.app.Activity
import android.content.Intent
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.tcyh.AppDriver
import com.ralritia.tcyh.AppDriver.app
import com.ralritia.tcyh.Backend
import com.ralritia.tcyh.R
import com.ralritia.tcyh.SplashActivity
import com.ralritia.tcyh.click
import com.ralritia.tcyh.main.activity.MainActivity
import com.ralritia.tcyh.main.activity.home.ConsultingSettingActivity
import com.ralritia.tcyh.main.activity.home.ConsultingSettingListActivity
import com.ralritia.tcyh.main.activity.home.DoorServiceActivity
import com.ralritia.tcyh.main.activity.message.ChatGroupMessageActivity
import com.ralritia.tcyh.main.activity.message.ChatMessageActivity
import com.ralritia.tcyh.main.activity.message.ConferenceActivity
import com.ralritia.tcyh.main.activity.mine.CashWithdrawalDetailActivity
import com.ralritia.tcyh.main.activity.mine.ProfitStatementDetailActivity
import com.ralritia.tcyh.main.activity.order.OrderDetailActivity
import com.ralritia.tcyh.main.activity.order.OrderDoorDetailActivity
import com.ralritia.tcyh.text
import com.ralritia.tcyh.user.activity.UserInformationInputActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * quote turns content into a JSON string inside the extras, so content {"orderNum":"X"} goes
     * in as "{\"orderNum\":\"X\"}".
     */
    private fun extras(type: Int, content: String) = """{"type":$type,"content":${org.json.JSONObject.quote(content)}}"""

    /**
     * Title and body are the same for every notification; the tests vary only the extras.
     */
    private fun notification(type: Int, content: String) = NotificationMessage().apply {
        notificationTitle = "通知"
        notificationContent = "内容"
        notificationExtras = extras(type, content)
    }

    /** Taps a notification of this type and returns the screen the app asks for (not opened). */
    private fun tap(type: Int, content: String = "{}"): Intent {
        // The receiver is called directly, with the application as its context.
        MyJPushMessageReceiver().onNotifyMessageOpened(app, notification(type, content))
        var started: Intent? = null
        // nextStartedActivity takes each start off the shadow's record, so later taps do not see
        // starts already taken.
        AppDriver.waitUntil("a screen for type $type") { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    /**
     * A null component makes the class name null, and the check fails.
     */
    private fun assertScreen(screen: Class<out Activity>, intent: Intent) = assertEquals(screen.name, intent.component?.className)

    /** Opens the screen and waits until the view shows the text (the record the screen loaded). */
    private fun assertShows(intent: Intent, view: Int, text: String) {
        val screen = AppDriver.open(intent)
        AppDriver.waitUntil("$text on ${screen.javaClass.simpleName}") { screen.text(view) == text }
    }

    @Test
    fun inquiryOrderNotificationsOpenThatOrder() {
        AppDriver.loginToMain("13800000001")
        // Each of these types must open the order detail for the number in its content.
        for (type in listOf(82, 84, 85, 86, 87, 801)) {
            val intent = tap(type, """{"orderNum":"IQ202400000002"}""")
            assertScreen(OrderDetailActivity::class.java, intent)
            assertEquals("IQ202400000002", intent.getStringExtra("orderNum"))
        }
        // One of them is also opened, and the detail must load the order named in the content.
        assertShows(tap(84, """{"orderNum":"IQ202400000003"}"""), R.id.order_no, "IQ202400000003")
    }

    @Test
    fun homeCareOrderNotificationsOpenThatHomeCareOrder() {
        AppDriver.loginToMain("13800000002")
        // Signed in as the nurse account, these types open the home-care order detail instead.
        for (type in listOf(83, 88, 89, 90, 800)) {
            val intent = tap(type, """{"orderNum":"HC202400000001"}""")
            assertScreen(OrderDoorDetailActivity::class.java, intent)
            assertEquals("HC202400000001", intent.getStringExtra("orderNum"))
        }
        assertShows(tap(90, """{"orderNum":"HC202400000002"}"""), R.id.order_no, "HC202400000002")
    }

    @Test
    fun withdrawalNotificationsOpenThatWithdrawal() {
        AppDriver.loginToMain("13800000001")
        assertScreen(CashWithdrawalDetailActivity::class.java, tap(54, """{"cashId":"7301"}"""))
        // Type 53 is checked only by what it shows when opened: the detail displays the cash id
        // from the content.
        assertShows(tap(53, """{"cashId":"7301"}"""), R.id.detail_code, "7301")
    }

    @Test
    fun aSettlementNotificationOpensThatStatement() {
        AppDriver.loginToMain("13800000001")
        val intent = tap(530, """{"settlementId":"7001"}""")
        assertScreen(ProfitStatementDetailActivity::class.java, intent)
        assertShows(intent, R.id.profit_order_number, "7001")
    }

    @Test
    fun aPatientMessageNotificationOpensTheChatOrItsGroupChat() {
        AppDriver.loginToMain("13800000001")
        // The content's createUid 5001 becomes the IM id 5001ca handed to the chat.
        val chat = tap(101, """{"createUid":"5001"}""")
        assertScreen(ChatMessageActivity::class.java, chat)
        assertEquals("5001ca", chat.getStringExtra("toChatImUserId"))

        // Adding a groupId sends the same type to the group chat, with the group as the
        // conversation and the suffixed user id as patientId.
        val group = tap(101, """{"createUid":"5001","groupId":"g-4001"}""")
        assertScreen(ChatGroupMessageActivity::class.java, group)
        assertEquals("g-4001", group.getStringExtra("toChatImUserId"))
        assertEquals("5001ca", group.getStringExtra("patientId"))
    }

    @Test
    fun aRejectionNotificationOpensTheQualificationStep() {
        AppDriver.loginToMain("13800000005")
        val intent = tap(81)
        assertScreen(UserInformationInputActivity::class.java, intent)
        // The rejection opens the information screen at step 2. The default of -1 would show the
        // extra is missing.
        assertEquals(2, intent.getIntExtra("step", -1))
    }

    @Test
    fun anApprovalNotificationOpensTheSetupOfTheUsersIdentity() {
        val routes = listOf(
            "13800000005" to ConsultingSettingActivity::class.java, // doctor without consultation settings
            "13800000001" to ConsultingSettingListActivity::class.java, // doctor with settings
            "13800000002" to DoorServiceActivity::class.java, // nurse
            "13800000003" to MainActivity::class.java) // pharmacist: the audit tab
        // Each account in turn signs in, taps type 80 and signs out, so the target depends only on
        // who is signed in.
        for ((phone, screen) in routes) {
            val main = AppDriver.loginToMain(phone)
            val intent = tap(80)
            assertScreen(screen, intent)
            // For the main screen, the page extra must be 0.
            if (screen == MainActivity::class.java) assertEquals(0, intent.getIntExtra("page", -1))
            main.click(R.id.logout)
            AppDriver.waitUntil("the logout") { main.isFinishing }
            AppDriver.closeScreens() // the finished screen goes, with the requests it still had open
        }
    }

    @Test
    fun aNotificationOpenedOnAColdStartOpensItsPageAfterTheMainScreen() {
        AppDriver.loginToMain("13800000001").finish()
        // The payload nests the type and content under n_extras, with the content again a JSON
        // string, and the splash screen receives it in the JMessageExtra extra.
        val payload = """{"n_title":"t","n_content":"c","n_extras":{"type":84,"content":"{\"orderNum\":\"IQ202400000001\"}"}}"""
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(app, SplashActivity::class.java).putExtra("JMessageExtra", payload)).setup().get()
        // A second of idling lets the splash screen move on.
        AppDriver.idleFor(1000)

        // From the screen the splash started, the first next gives the screen started last, the
        // order detail. The second gives the main screen started before it.
        val login = AppDriver.next(splash)
        val order = AppDriver.next(login) // the screen started last, on top
        assertTrue(order is OrderDetailActivity)
        assertTrue(AppDriver.next(login) is MainActivity)
        assertEquals("IQ202400000001", order.intent.getStringExtra("orderNum"))
    }

    @Test
    fun aRefusalPushEndsTheOutgoingCallAndTellsTheServer() {
        AppDriver.loginToMain("13800000001")
        // Starts an outgoing call to 5001ca, and the call screen is the next started screen.
        ConferenceActivity.startConferenceCall(app, "5001ca", false)
        val call = AppDriver.next()
        val refusal = """{"fromImUserId":"5001ca","pushType":"CALL_BACK_REFUSE"}"""
        // Type 603 comes as a custom message, not a notification, so it goes to onMessage with the
        // refusal in its content.
        MyJPushMessageReceiver().onMessage(app, CustomMessage().apply { extra = extras(603, refusal) })

        AppDriver.waitUntil("the call to end") { call.isFinishing }
        assertEquals("对方已拒接", AppDriver.lastToast())
        // After the call closes with a toast, the server's calls table must gain a CALL_BACK_OFF
        // entry for the same IM id.
        AppDriver.waitUntil("the hang-up callback") {
            Backend.server.store().table("calls").any { it["pushType"]?.asString == "CALL_BACK_OFF" && it["toImUserId"]?.asString == "5001ca" }
        }
    }

    @Test
    fun anApprovalNotificationStoresTheApprovedState() {
        AppDriver.loginToMain("13800000005")
        // The account starts with examine at 3.
        assertEquals(3, app.mUserInfoRes.examine)
        MyJPushMessageReceiver().onNotifyMessageArrived(app, notification(80, ""))

        // The arrival of the type 80 notification, with empty content, moves examine to 2.
        assertEquals(2, app.mUserInfoRes.examine)
        // Replacing the in-memory entity with an empty one and fetching again shows that the 2 is
        // read back, not only held in memory.
        app.mUserInfoRes = PeopleInfoEntity()
        UserInfoHelper.fetchUserInfo(app)
        assertEquals(2, app.mUserInfoRes.examine)
    }
}
