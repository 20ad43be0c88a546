/*
 * Covers the electronic record a doctor fills in from a group chat. The chat's extend menu opens
 * DiagnosisOpinionActivity with the order's number. Saving without sending stores a draft on the
 * server, while save and send leads to DoctorSignatureVerificationActivity, where an SMS code
 * signs the record and returns to the group chat. The tests check the stored order fields and the
 * card message left in the group conversation, and that an empty field or a wrong code stops the
 * signing. They use the helpers defined in this package's chat tests.
 */
package com.ralritia.tcyh.main.message

import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.chat.EMClient
import com.ralritia.tcyh.AppDriver
import com.ralritia.tcyh.R
import com.ralritia.tcyh.click
import com.ralritia.tcyh.main.activity.home.DoctorSignatureVerificationActivity
import com.ralritia.tcyh.main.activity.message.ChatGroupMessageActivity
import com.ralritia.tcyh.main.activity.message.DiagnosisOpinionActivity
import com.ralritia.tcyh.openNext
import com.ralritia.tcyh.openWith
import com.ralritia.tcyh.rows
import com.ralritia.tcyh.type
import com.ralritia.tcyh.view
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiagnosisTest {

    @Test
    fun aDiagnosisRecordIsSavedAsADraftThenSignedWithAnSmsCodeAndSentToTheGroup() {
        AppDriver.loginToMain("13800000001")
        grantChatPermissions()
        val chat = openWith(ChatGroupMessageActivity::class.java, "toChatImUserId" to "g-4002", "patientId" to "5002ca").get()
        // The menu is opened only once the chat holds caseInfo as well as showing its input. The
        // order number the record screen receives is checked right after.
        AppDriver.waitUntil("the chat input") { chat.view(R.id.input_menu).isShown && chat.caseInfo != null }
        chat.click(R.id.btn_more)
        (chat.view(R.id.extend_menu) as RecyclerView).rows().first { it.textOf(R.id.text) == "完善电子病历" }.performClick()

        val record = openNext(DiagnosisOpinionActivity::class.java)
        assertEquals("IQ202400000002", record.intent.getStringExtra("order_number"))
        // The fields are typed only after the screen's loading dialog is down.
        record.waitLoaded()
        record.type(R.id.diagnosis_opinion, "阵发性室上性心动过速")
        record.type(R.id.diagnosis_advice, "避免熬夜和浓茶，心悸再发时复诊")
        record.type(R.id.allergic_history, "无")
        record.type(R.id.family_history, "母亲心律不齐")
        record.click(R.id.save_no_send)
        AppDriver.waitUntil("the saved draft") { AppDriver.lastToast() == "保存成功" }
        // The server keeps the typed diagnosis opinion under diseaseHistoryDescription, and
        // saveType 0 marks the draft.
        assertEquals("阵发性室上性心动过速", order("IQ202400000002")["diseaseHistoryDescription"].asString)
        assertEquals(0L, order("IQ202400000002")["saveType"].asLong)

        record.click(R.id.save_and_send)
        val sign = openNext(DoctorSignatureVerificationActivity::class.java)
        sign.click(R.id.login_send_code)
        // The code is read for the same number the account logged in with, after the send button
        // asked for one.
        val code = AppDriver.smsCode("13800000001")
        sign.type(R.id.verification_code, code)
        // The confirm button is tapped only once it is enabled.
        AppDriver.waitUntil("the doctor's signature") { sign.view(R.id.btnSure).isEnabled }
        sign.click(R.id.btnSure)

        // Signing returns to the chat for the same group. The order's saveType then turns to 1,
        // with the advice stored as inquiryResult.
        assertEquals("g-4002", openNext(ChatGroupMessageActivity::class.java).imUserId)
        assertEquals(1L, order("IQ202400000002")["saveType"].asLong)
        assertEquals("避免熬夜和浓茶，心悸再发时复诊", order("IQ202400000002")["inquiryResult"].asString)
        // The record also goes into the group as a message of type im_profession_doctor, carrying
        // the advice in an attribute.
        val card = EMClient.getInstance().chatManager().getConversation("g-4002").lastMessage
        assertEquals("im_profession_doctor", card.getStringAttribute("msgType", ""))
        assertEquals("避免熬夜和浓茶，心悸再发时复诊", card.getStringAttribute("DiagnosisOrderDetailProposal", ""))
    }

    @Test
    fun aRecordIsNotSignedWithAnEmptyFieldOrAWrongCode() {
        AppDriver.loginToMain("13800000001")
        // Opened straight from an order number, without the chat.
        val record = openWith(DiagnosisOpinionActivity::class.java, "order_number" to "IQ202400000002").get()
        record.waitLoaded()
        record.type(R.id.diagnosis_opinion, "阵发性室上性心动过速")
        record.type(R.id.diagnosis_advice, "避免熬夜")
        record.type(R.id.family_history, "无")
        record.click(R.id.save_and_send)
        // Allergic history was left empty, so save and send stops with a toast naming it. The
        // toast is read right after the click, without waiting.
        assertEquals("请填写过敏史", AppDriver.lastToast())

        record.type(R.id.allergic_history, "无")
        Thread.sleep(1100) // the button takes one click a second
        record.click(R.id.save_and_send)
        val sign = openNext(DoctorSignatureVerificationActivity::class.java)
        sign.click(R.id.login_send_code)
        val code = AppDriver.smsCode("13800000001")
        // The typed code always differs from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        sign.type(R.id.verification_code, if (code == "000000") "111111" else "000000")
        AppDriver.waitUntil("the doctor's signature") { sign.view(R.id.btnSure).isEnabled }
        sign.click(R.id.btnSure)
        AppDriver.waitUntil("the refusal") { AppDriver.lastToast() == "验证码错误" }
        // A refused code leaves saveType at 0 and the signature screen open.
        assertEquals(0L, order("IQ202400000002")["saveType"].asLong)
        assertFalse(sign.isFinishing)
    }
}
