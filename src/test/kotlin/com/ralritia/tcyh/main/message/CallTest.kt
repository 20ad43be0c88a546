/*
 * Tests voice calls over the chat SDK: a doctor calling from an order's group chat and the call
 * being answered or hung up before an answer, and a patient's incoming invitation in the
 * foreground, after an invitation without a call type, and while the app is in the background.
 * Outgoing calls are checked in the backend's calls table, where _kind separates "call"
 * invitations from "callback" signals. Incoming calls are CMD messages built by invitation() and
 * passed to receive. Order status and call duration are read from the backend's order records.
 */
package com.ralritia.tcyh.main.message

import android.app.NotificationManager
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMConferenceMember
import com.hyphenate.chat.EMMessage
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.tcyh.AppDriver
import com.ralritia.tcyh.Backend
import com.ralritia.tcyh.R
import com.ralritia.tcyh.click
import com.ralritia.tcyh.dialog
import com.ralritia.tcyh.main.activity.message.ChatGroupMessageActivity
import com.ralritia.tcyh.main.activity.message.ConferenceActivity
import com.ralritia.tcyh.main.activity.message.ConferenceListener
import com.ralritia.tcyh.main.activity.message.InviteVoiceConnectionActivity
import com.ralritia.tcyh.openNext
import com.ralritia.tcyh.openWith
import com.ralritia.tcyh.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallTest {

    /** From the group chat of order IQ202400000002, calls the patient; the call screen is up once the invitation went out. */
    private fun callFromTheGroupChat(): ConferenceActivity {
        AppDriver.loginToMain("13800000001")
        grantChatPermissions()
        // Opens the group chat g-4002 with the patient id 5002ca.
        val chat = openWith(ChatGroupMessageActivity::class.java, "toChatImUserId" to "g-4002", "patientId" to "5002ca").get()
        // The chat must have loaded its order before a call can be started from it.
        AppDriver.waitUntil("the order") { chat.currOrderRes != null }
        chat.startVideoOrPictureCall(false)
        val call = openNext(ConferenceActivity::class.java)
        // The call screen opens before the invitation is sent; the stored call row for g-4002
        // shows that it went out.
        AppDriver.waitUntil("the call invitation") { calls("call").any { it["imGroupId"]?.asString == "g-4002" } }
        return call
    }

    /** The patient 5002ca's voice call invitation, sent now. */
    private fun invitation() = EMMessage.createReceiveMessage(EMMessage.Type.CMD).apply {
        from = "5002ca"
        addBody(EMCmdMessageBody("conference"))
        setAttribute("conferenceId", "conf-5002")
        setAttribute("isVideo", "0")
        setAttribute("timeTemp", System.currentTimeMillis().toString())
        setAttribute("name", "芳芳")
        setAttribute("headPortrait", Backend.url + "/k8s-tcjk-main/Android/seed/head-green.png")
    }

    /**
     * Returns all rows of the calls table whose _kind equals the given kind.
     */
    private fun calls(kind: String) = Backend.server.store().table("calls").filter { it["_kind"].asString == kind }

    @Test
    fun anAnsweredCallFromTheGroupChatEndsTheInquiryWhenTheDoctorHangsUp() {
        val call = callFromTheGroupChat()
        assertEquals("刘芳", call.text(R.id.patient_name))

        // The patient answers.
        ConferenceListener(call).onMemberJoined(EMConferenceMember("x_5002ca"))
        // Idling one second moves the timer to 00:01, and the same second is later stored as
        // callDuration 1.
        AppDriver.idleFor(1000)
        assertEquals("00:01", call.text(R.id.record_time))
        call.click(R.id.ll_hand_on)
        // After an answer, hanging up asks for confirmation before the call ends.
        call.dialog<CommonDialog>().requireView().click(R.id.confirm)

        // Ending an answered call stores the order with status 301.
        AppDriver.waitUntil("the finished order") { order("IQ202400000002")["status"].asLong == 301L }
        assertEquals(1L, order("IQ202400000002")["callDuration"].asLong)
        assertTrue(call.isFinishing)
        // The call is recorded as the last message of the group conversation.
        val record = EMClient.getInstance().chatManager().getConversation("g-4002").lastMessage
        assertEquals("audiocall", record.getStringAttribute("msgType", ""))
    }

    @Test
    fun hangingUpBeforeThePatientAnswersCancelsTheCallAndLeavesTheInquiryOpen() {
        val call = callFromTheGroupChat()
        // Before an answer, hanging up needs no confirmation and the screen finishes at once.
        call.click(R.id.ll_hand_on)

        assertTrue(call.isFinishing)
        AppDriver.waitUntil("the hang-up signal") { calls("callback").any { it["pushType"].asString == "CALL_BACK_OFF" } }
        // The order keeps status 202 because the call was never answered.
        assertEquals(202L, order("IQ202400000002")["status"].asLong)
    }

    @Test
    fun anIncomingCallOpensTheInviteScreen() {
        AppDriver.loginToMain("13800000001")
        grantChatPermissions()
        receive(invitation())

        val invite = openNext(InviteVoiceConnectionActivity::class.java)
        assertEquals("芳芳", invite.text(R.id.nickname))
        assertEquals("邀请你进行语音通话", invite.text(R.id.voice_hint))
        invite.click(R.id.iv_hang_up)
        assertTrue(invite.isFinishing)
    }

    @Test
    fun anAcceptedCallJoinsTheCallersConferenceAndInvitesNoOne() {
        AppDriver.loginToMain("13800000001")
        grantChatPermissions()
        receive(invitation())
        // Accepting the invitation opens the call screen for the caller's conference.
        openNext(InviteVoiceConnectionActivity::class.java).click(R.id.iv_hang_on)
        val call = openNext(ConferenceActivity::class.java)
        call.click(R.id.ll_hand_on)

        AppDriver.waitUntil("the hang-up signal") { calls("callback").any { it["pushType"].asString == "CALL_BACK_OFF" } }
        // The one hang-up signal names the caller's conference, and no invitation of our own is
        // stored.
        assertEquals("conf-5002", calls("callback").single()["conferenceId"].asString)
        assertTrue(calls("call").isEmpty())
    }

    @Test
    fun anIncomingCallOpensTheInviteScreenAfterAnInvitationThatLackedTheCallType() {
        AppDriver.loginToMain("13800000001")
        grantChatPermissions()
        // This invitation has only a conference id and no call type; the next valid one must still
        // open the invite screen.
        receive(EMMessage.createReceiveMessage(EMMessage.Type.CMD).apply {
            from = "5001ca"
            addBody(EMCmdMessageBody("conference"))
            setAttribute("conferenceId", "conf-5001")
        })
        receive(invitation())

        assertEquals("芳芳", openNext(InviteVoiceConnectionActivity::class.java).text(R.id.nickname))
    }

    @Test
    fun aCallThatRangInTheBackgroundOpensWhenTheAppComesBack() {
        AppDriver.loginToMain("13800000001")
        grantChatPermissions()
        // Closing all screens puts the app in the background before the call arrives.
        AppDriver.closeScreens() // the doctor leaves the app
        receive(invitation())
        val notifications = shadowOf(AppDriver.app.getSystemService(NotificationManager::class.java))
        // With no screen open, the invitation is posted as notification 7.
        assertNotNull(notifications.getNotification(7))

        AppDriver.launch()
        assertEquals("芳芳", openNext(InviteVoiceConnectionActivity::class.java).text(R.id.nickname))
        // Once the invite screen opens after relaunch, notification 7 is removed.
        assertNull(notifications.getNotification(7))
    }
}
