/*
 * Drives the doctor app's chat screens under Robolectric. Incoming IM traffic is built by textFrom
 * and fed through the IM client's chat manager by receive, which then runs the main looper so the
 * screens react before anything is read. Each test logs in, reaches a conversation, types and
 * taps, then checks up to three places: the rows the screens show (through chatRows, bubbles and
 * conversationRow), the IM conversation's lastMessage, and order records in the Backend server's
 * store. The top-level helpers are internal, so other tests in this package reuse them.
 */
package com.ralritia.tcyh.main.message

import android.Manifest
import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.example.photopicker.ImagePicker
import com.example.photopicker.bean.ImageItem
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.ralritia.basemodule.widgets.dialog.ProgressLoadingDialog
import com.ralritia.tcyh.AppDriver
import com.ralritia.tcyh.AppDriver.app
import com.ralritia.tcyh.Backend
import com.ralritia.tcyh.R
import com.ralritia.tcyh.click
import com.ralritia.tcyh.main.activity.message.ChatAssistantActivity
import com.ralritia.tcyh.main.activity.message.ChatGroupMessageActivity
import com.ralritia.tcyh.main.activity.message.ChatMessageActivity
import com.ralritia.tcyh.main.activity.mine.AssistantPageActivity
import com.ralritia.tcyh.main.easemob.EaseChatMessageLayout
import com.ralritia.tcyh.openNext
import com.ralritia.tcyh.openWith
import com.ralritia.tcyh.rows
import com.ralritia.tcyh.text
import com.ralritia.tcyh.type
import com.ralritia.tcyh.view
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Lets the screens ask for the camera, the microphone and storage. */
internal fun grantChatPermissions() = shadowOf(app).grantPermissions(
    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
)

/** A text message a patient (or the assistant) sends, to the doctor or into a group. */
internal fun textFrom(from: String, text: String, group: String? = null): EMMessage =
    EMMessage.createReceiveMessage(EMMessage.Type.TXT).apply {
        // Two messages with the same from land in one conversation row, as the first test relies
        // on.
        this.from = from
        addBody(EMTextMessageBody(text))
        // A later setAttribute on the returned message replaces this default. That is how the
        // patient report test turns a text message into a report card.
        setAttribute("msgType", "txt")
        // Without a group, the message keeps the default single chat type. With one, the chat type
        // and recipient place it in the group's conversation, which the group test later looks up
        // by the group id.
        if (group != null) {
            chatType = EMMessage.ChatType.GroupChat
            to = group
        }
    }

/** Hands a message to the IM stand-in as one that came in. */
internal fun receive(message: EMMessage) {
    EMClient.getInstance().chatManager().receiveMessage(message)
    // Runs what receiving queued on the main looper, so main-thread listeners have handled the
    // message before the caller looks at a screen.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Returns null when the view has no child with that id. This lets bubbles drop image and report
 * rows through mapNotNull, and lets conversationRow compare without failing.
 */
internal fun View.textOf(id: Int): String? = findViewById<TextView>(id)?.text?.toString()

/** The rows of a chat screen's message list. */
internal fun Activity.chatRows(): List<View> = (view(R.id.message_list) as EaseChatMessageLayout).recyclerView!!.rows()

/** The texts of the chat bubbles a chat screen shows. */
internal fun Activity.bubbles(): List<String> = chatRows().mapNotNull { it.textOf(R.id.tv_chatcontent) }

/** The screen [from] started for a result last, once it has. */
internal fun startedForResult(from: Activity): ShadowActivity.IntentForResult {
    var started: ShadowActivity.IntentForResult? = null
    AppDriver.waitUntil("a screen started for a result") {
        // Each poll takes the next recorded start off the shadow. A start with a negative request
        // code asked for no result, so it is dropped and polling goes on.
        shadowOf(from).nextStartedActivityForResult?.takeIf { it.requestCode >= 0 }?.also { started = it } != null
    }
    // started is set in the same step that makes the condition true, so it is non-null once the
    // wait returns.
    return started!!
}

/** Waits until this screen's loading dialog is down, i.e. its first data has come. */
internal fun Activity.waitLoaded() = AppDriver.waitUntil("${javaClass.simpleName} to load") {
    // A dialog's own context wraps the screen, so its base context is what gets compared with this
    // activity; dialogs of other screens are ignored. The condition also holds when no dialog was
    // ever shown, so a call made before the dialog appears passes at once.
    ShadowDialog.getShownDialogs().none { it is ProgressLoadingDialog && (it.context as ContextWrapper).baseContext == this && it.isShowing }
}

/** An order as the server holds it now. */
internal fun order(orderNum: String) = Backend.server.store().find("orders", "orderNum", orderNum)!!

/**
 * Every test signs in as the same doctor account and works on the seeded conversations and orders,
 * so the ids and titles asserted below come from that data.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    /**
     * Matches the first row whose title equals the text exactly, and gives null while there is
     * none, so callers can use it inside a wait and keep the row through also.
     */
    private fun conversationRow(main: Activity, title: String): View? =
        (main.view(R.id.message_recycler_view) as RecyclerView).rows().firstOrNull { it.textOf(R.id.message_title) == title }

    /** Pulls the message list down; it shows the conversations again a second later. */
    private fun refreshMessageList(main: Activity) {
        (main.view(R.id.message_refreshLayout) as SmartRefreshLayout).autoRefresh()
        AppDriver.idleFor(1000)
    }

    @Test
    fun aPatientsMessageShowsInTheMessageListWithItsUnreadCount() {
        val main = AppDriver.loginToMain("13800000001")
        receive(textFrom("5002ca", "医生您好，我心悸两天了"))
        receive(textFrom("5002ca", "晚上更明显"))
        // Gives the main screen a second to take in both messages before its list is searched.
        AppDriver.idleFor(1000)

        var row: View? = null
        // The row is captured inside the condition, so the assertions use the very row that
        // matched.
        AppDriver.waitUntil("the patient's row") { conversationRow(main, "芳芳")?.also { row = it } != null }
        // Two messages from one sender make a single row with an unread count of 2, and its
        // preview is the later text.
        assertEquals("2", row!!.textOf(R.id.message_num))
        assertEquals("晚上更明显", row!!.textOf(R.id.message_info))
    }

    @Test
    fun theDoctorAcceptsAnInquiryChatsWithTextAndAnImageAndTheInquiryEndsWhenItsTimeIsUp() {
        val main = AppDriver.loginToMain("13800000001")
        grantChatPermissions()
        // The extra names the patient's IM id. That id picks the conversation and, through it, the
        // waiting order checked below.
        val controller = openWith(ChatMessageActivity::class.java, "toChatImUserId" to "5001ca")
        val chat = controller.get()
        // The accept button must show and be tapped before the bottom bar becomes the chat input.
        AppDriver.waitUntil("the waiting order") { chat.view(R.id.go_treatment).isShown }
        chat.click(R.id.go_treatment)
        AppDriver.waitUntil("the chat input") { chat.view(R.id.input_menu).isShown }
        // Acceptance is checked on the server as well: the stored status must read 202 once the
        // input appears.
        assertEquals(202L, order("IQ202400000003")["status"].asLong)

        chat.type(R.id.et_sendmessage, "您好，请说说孩子的情况")
        chat.click(R.id.btn_send)
        AppDriver.waitUntil("the sent text") { "您好，请说说孩子的情况" in chat.bubbles() }
        // The doctor's own sent text shows as the row preview only after the message list is
        // pulled to refresh.
        refreshMessageList(main)
        AppDriver.waitUntil("the conversation row") { conversationRow(main, "小明")?.textOf(R.id.message_info) == "您好，请说说孩子的情况" }

        // The image is written to a real file in the app cache from an object in the server's
        // store, because the picker result only passes a path.
        val image = File(app.cacheDir, "ecg.png").apply { writeBytes(Backend.server.store().`object`("k8s-tcjk-main/Android/seed/paper.png")) }
        chat.click(R.id.btn_more)
        (chat.view(R.id.extend_menu) as RecyclerView).rows().first { it.textOf(R.id.text) == "相册" }.performClick()
        // Tapping the album entry starts the picker for a result. The result is then fed back by
        // hand with the picker's items code and one ImageItem, as if that file had been chosen.
        val picker = startedForResult(chat)
        shadowOf(chat).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS, Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, arrayListOf(ImageItem(image.path))))
        // A row holding an image view marks the sent image, and the conversation's last message
        // must then be of image type.
        AppDriver.waitUntil("the sent image") { chat.chatRows().any { it.findViewById<View>(R.id.image) != null } }
        val sent = EMClient.getInstance().chatManager().getConversation("5001ca").lastMessage
        assertEquals(EMMessage.Type.IMAGE, sent.type)

        // A day later the inquiry's time is up: back in the chat, the chat ends it.
        order("IQ202400000003").addProperty("startTime", "2000-01-01 00:00:00")
        // The test relies on the pause and resume cycle for the chat to look at the changed start
        // time. The order must then read 301 and the status line must say the inquiry has ended.
        controller.pause().resume()
        AppDriver.waitUntil("the ended inquiry") { chat.text(R.id.info_status_des) == "本次问诊已结束" }
        assertEquals(301L, order("IQ202400000003")["status"].asLong)
    }

    @Test
    fun aGroupChatShowsItsMembersTakesTheDoctorsTextAndPullsForOlderMessages() {
        val main = AppDriver.loginToMain("13800000001")
        grantChatPermissions()
        // Both messages go to group g-4002, one from the assistant's IM id and one from the
        // patient's, so the group row and the two senders below come from these.
        receive(textFrom("1009mc", "刘芳的检查报告已上传", group = "g-4002"))
        receive(textFrom("5002ca", "医生，报告出来了", group = "g-4002"))
        AppDriver.idleFor(1000)
        var row: View? = null
        AppDriver.waitUntil("the group's row") { conversationRow(main, "刘芳")?.also { row = it } != null }
        row!!.performClick()
        val chat = openNext(ChatGroupMessageActivity::class.java)

        // The header is the patient's name followed by the group suffix. It is checked as the sign
        // that members have loaded.
        AppDriver.waitUntil("the members") { chat.text(R.id.header_title) == "刘芳多人会话" }
        // A missing name or department view turns into the text null inside this string, so a row
        // lacking either fails the equality. Senders are listed in the order the messages came in.
        val senders = chat.chatRows().map { it.textOf(R.id.tv_userid) + " " + it.textOf(R.id.tv_departmentName) }
        assertEquals(listOf("小安助手 医助", "刘芳 患者"), senders)

        chat.type(R.id.et_sendmessage, "报告我看过了，问题不大")
        chat.click(R.id.btn_send)
        AppDriver.waitUntil("the sent text") { "报告我看过了，问题不大" in chat.bubbles() }
        val sent = EMClient.getInstance().chatManager().getConversation("g-4002").lastMessage
        // The doctor's reply goes out as a group chat message in the group's own conversation.
        assertEquals(EMMessage.ChatType.GroupChat, sent.chatType)

        val refresh = chat.view(R.id.chat_swipe_layout) as SmartRefreshLayout
        refresh.autoRefresh()
        // The condition idles the looper 600 ms on each check, so the pull's delay passes while
        // waiting.
        AppDriver.waitUntil("the pull to end") { AppDriver.idleFor(600); !refresh.isRefreshing }
        refresh.autoRefresh()
        // The first pull loads the older messages there are. The second finds none and says so in
        // a toast.
        AppDriver.waitUntil("the end of the history") { AppDriver.lastToast() == "没有更多的消息了" }
    }

    @Test
    fun aPatientReportWithoutADescriptionShowsInTheChat() {
        AppDriver.loginToMain("13800000001")
        grantChatPermissions()
        // The message keeps its text body. The overriding msgType and the JSON in message make the
        // chat draw it as a patient report, and the JSON has no description field.
        receive(textFrom("5002ca", "[患者信息]").apply {
            setAttribute("msgType", "im_profession_patient")
            setAttribute("message", """{"patientName":"刘芳","sex":2,"age":28,"seeDoctor":0}""")
        })
        val chat = openWith(ChatMessageActivity::class.java, "toChatImUserId" to "5002ca").get()

        // The report line joins the JSON's name, sex and age.
        AppDriver.waitUntil("the report") { chat.chatRows().any { it.textOf(R.id.patient_name_info) == "刘芳 女 28岁" } }
        // Exactly one description label shows, with nothing after the colon.
        assertEquals(listOf("病情描述："), chat.chatRows().mapNotNull { it.textOf(R.id.patient_des) })
    }

    @Test
    fun theDoctorWritesToTheAssistant() {
        val main = AppDriver.loginToMain("13800000001")
        grantChatPermissions()
        (main.view(R.id.home_bottom) as BottomNavigationBar).selectTab(3)
        // The assistant entry is on the fourth bottom tab, index 3, selected just above.
        AppDriver.waitUntil("the assistant entry") { main.view(R.id.my_assistant_fl).isShown }
        // By now the app holds the assistant's IM id, the same id the group test sends as.
        assertEquals("1009mc", app.assistantImId)
        main.click(R.id.my_assistant_fl)
        val page = openNext(AssistantPageActivity::class.java)
        AppDriver.waitUntil("the assistant's card") { page.text(R.id.tv_name) == "小安助手" }
        page.click(R.id.send_message)
        val chat = openNext(ChatAssistantActivity::class.java)

        chat.type(R.id.et_sendmessage, "明天的复诊请帮我安排一下")
        chat.click(R.id.btn_send)
        AppDriver.waitUntil("the sent text") { "明天的复诊请帮我安排一下" in chat.bubbles() }
        // The sent text is read back from the conversation keyed by that id, and must match the
        // body exactly.
        val sent = EMClient.getInstance().chatManager().getConversation(app.assistantImId).lastMessage
        assertEquals("明天的复诊请帮我安排一下", (sent.body as EMTextMessageBody).message)
    }

    @Test
    fun aChatWithMoreMessagesThanItsFirstPageShowsTheOlderOnesAfterAPull() {
        // The first main screen is closed, so the later launch starts the app again after all
        // messages are stored.
        AppDriver.loginToMain("13800000001").finish()
        grantChatPermissions()
        val texts = (1..60).map { "第${it}条" }
        // The 60 texts arrive oldest first, numbered 1 to 60.
        texts.forEach { receive(textFrom("5002ca", it)) }
        // On the next start the IM client holds each conversation's latest message in memory.
        val main = AppDriver.next(AppDriver.launch())
        refreshMessageList(main)
        var row: View? = null
        AppDriver.waitUntil("the patient's row") { conversationRow(main, "芳芳")?.also { row = it } != null }
        row!!.performClick()
        val chat = openNext(ChatMessageActivity::class.java)
        // With 60 messages, the first page shows texts 11 to 60, that is, the list with its first
        // 10 dropped.
        AppDriver.waitUntil("the first page, the latest 50") { chat.bubbles() == texts.drop(10) }

        // Each pull loads 20 older ones into memory, which holds the latest 20 when the chat opens.
        val refresh = chat.view(R.id.chat_swipe_layout) as SmartRefreshLayout
        repeat(2) {
            refresh.autoRefresh()
            AppDriver.waitUntil("the pull to end") { AppDriver.idleFor(600); !refresh.isRefreshing }
        }
        // List equality demands all 60 texts, each once and in arrival order, so a pull that
        // repeated or reordered a message fails here.
        assertEquals(texts, chat.bubbles())
    }
}
