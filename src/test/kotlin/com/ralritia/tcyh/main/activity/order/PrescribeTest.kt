package com.ralritia.tcyh.main.activity.order

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.provider.data.response.PrescriptionRes
import com.ralritia.tcyh.AppDriver
import com.ralritia.tcyh.AppDriver.app
import com.ralritia.tcyh.Backend
import com.ralritia.tcyh.R
import com.ralritia.tcyh.click
import com.ralritia.tcyh.main.activity.MainActivity
import com.ralritia.tcyh.main.activity.home.AddPreSignatureVerificationActivity
import com.ralritia.tcyh.main.activity.message.ChatGroupMessageActivity
import com.ralritia.tcyh.main.message.grantChatPermissions
import com.ralritia.tcyh.main.message.order
import com.ralritia.tcyh.main.message.textOf
import com.ralritia.tcyh.openNext
import com.ralritia.tcyh.openWith
import com.ralritia.tcyh.row
import com.ralritia.tcyh.rows
import com.ralritia.tcyh.text
import com.ralritia.tcyh.type
import com.ralritia.tcyh.view
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Logs in with the permissions the prescription screens ask for already granted. */
internal fun loginWithPermissions(phone: String): MainActivity {
    // Both permissions are granted before login, so the screens reached afterwards find them
    // already held.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE)
    return AppDriver.loginToMain(phone)
}

/** Row [i] of a list once the list holds it, laid out so its views exist. */
internal fun row(rv: RecyclerView, i: Int): View {
    // Waits until the adapter holds more than i items before rv.row lays out row i; for i = 0 one
    // item is enough.
    AppDriver.waitUntil("row $i") { (rv.adapter?.itemCount ?: 0) > i }
    return rv.row(i)
}

/** Opens the picker behind [id] and confirms [label]. */
internal fun pick(activity: Activity, id: Int, label: String) {
    activity.click(id)
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    // Selects the item at its label's index among the dialog's items, confirms with the positive
    // button, then idleFor(0) runs the posted tasks so the choice shows before the caller checks.
    shadowOf(dialog).clickOnItem(shadowOf(dialog).items.indexOf(label))
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    AppDriver.idleFor(0)
}

internal fun prescription(pid: String): JsonObject = Backend.server.store().find("prescriptions", "pid", pid)

@RunWith(RobolectricTestRunner::class)
class PrescribeTest {

    /** The doctor opens the prescription screen of order IQ…02 the way its group chat does. */
    private fun openPrescribe(): PrescribeActivity {
        loginWithPermissions("13800000001")
        // The stored order JSON is converted with Gson into the OrderRes passed as ORDER; user_id
        // and group_id are the patient and group ids the chat test also uses.
        val order = Gson().fromJson(Backend.server.store().find("orders", "orderNum", "IQ202400000002"), OrderRes::class.java)
        val intent = Intent(app, PrescribeActivity::class.java)
            .putExtra("ORDER", order).putExtra("user_id", "5002ca").putExtra("group_id", "g-4002")
        return AppDriver.open(intent) as PrescribeActivity
    }

    private fun dosageOfFirstDrug(prescribe: PrescribeActivity, keyword: String): DrugusageNumberActivity {
        prescribe.addMedicineLayout!!.performClick()
        val search = AppDriver.next() as DrugusageSeachActivity
        search.type(R.id.edit_search, keyword)
        search.click(R.id.drug_search)
        // The first search result's image opens the dosage screen for that drug.
        row(search.view(R.id.search_recyclerView) as RecyclerView, 0).click(R.id.iv_img)
        return AppDriver.next() as DrugusageNumberActivity
    }

    @Test
    fun aSignedPrescriptionIsListedStoredAndOpensWithItsPdf() {
        val prescribe = openPrescribe()
        prescribe.view(R.id.diagnostic_flowlayout).click(R.id.itemView)
        val tags = AppDriver.next() as SearchDiagnosTagActivity
        tags.type(R.id.edit_search, "高血压")
        tags.click(R.id.ic_search)
        row(tags.view(R.id.search_recyclerView) as RecyclerView, 0).click(R.id.item_search_tag_view)
        // Picking a tag finishes the search screen and returns to the prescription.
        assertTrue(tags.isFinishing)

        val dose = dosageOfFirstDrug(prescribe, "氨氯地平")
        dose.type(R.id.edit_num, "2")
        pick(dose, R.id.drug_num, "盒")
        dose.type(R.id.edit_unit, "1")
        pick(dose, R.id.tv_unit, "片/次")
        pick(dose, R.id.tv_takeWay, "口服")
        dose.click(R.id.btn_save)
        assertTrue(dose.isFinishing)
        assertEquals("¥71.60", prescribe.text(R.id.tvPrice))

        prescribe.click(R.id.btn_send)
        val sign = AppDriver.next(prescribe) as AddPreSignatureVerificationActivity
        sign.click(R.id.login_send_code)
        val code = AppDriver.smsCode("13800000001")
        sign.type(R.id.verification_code, code)
        AppDriver.waitUntil("the signature") { sign.view(R.id.btnSure).isEnabled }
        sign.click(R.id.btnSure)

        val list = AppDriver.next(sign) as PrescribingListActivity
        val rx = Backend.server.store().table("prescriptions").last()
        val pid = rx["pid"].asString
        assertEquals("IQ202400000002", rx["consultationOrderNum"].asString)
        // checkStatus 1 goes with the list's 待审核 label; the rejected case below uses 3 and shows
        // 未通过.
        assertEquals(1, rx["checkStatus"].asInt)
        assertEquals("原发性高血压", rx["diagnosisTags"].asJsonArray[0].asJsonObject["chineseName"].asString)
        val drug = rx["medicines"].asJsonArray.single().asJsonObject
        // Frequency is never picked in this test, so 1天3次 is supplied by the app or server; the
        // other fields are what was typed or picked.
        assertEquals(listOf("苯磺酸氨氯地平片", "2", "盒", "1天3次", "1", "片", "口服"),
            listOf("name", "count", "unit", "frequency", "dosePerTime", "doseUnit", "takeWay").map { drug[it].asString })
        val first = row(list.view(R.id.rv_records) as RecyclerView, 0)
        assertEquals("处方编号：${rx["code"].asString}", first.findViewById<TextView>(R.id.tv_prescription_number).text.toString())
        assertEquals("待审核", first.findViewById<TextView>(R.id.tvStatus).text.toString())

        // The chat's prescription message opens the detail by its id.
        val detail = AppDriver.open(Intent(app, PrescriptionDetailActivity::class.java).putExtra("ppid", pid))
        // The detail loads the prescription by ppid and shows its scroll view only once filled.
        AppDriver.waitUntil("the prescription") { detail.view(R.id.info_scrollview).visibility == View.VISIBLE }
        assertEquals("诊断：原发性高血压", detail.text(R.id.detail_info_drug))
        assertEquals("姓名：刘芳", detail.text(R.id.info_detail_name))
        detail.click(R.id.right_title)
        val pdf = AppDriver.next() as PdfViewActivity
        // The PDF path is the server URL plus the new pid; the wait lasts until the header shows
        // the document's file name.
        assertEquals("${Backend.url}/files/prescription/$pid.pdf", pdf.intent.getStringExtra("path"))
        AppDriver.waitUntil("the PDF stream") { pdf.text(R.id.header_title) == "示例医院诊疗处方笺.pdf" }
    }

    @Test
    fun aDosageIsSavedOnlyWithEveryRequiredFieldFilled() {
        val dose = dosageOfFirstDrug(openPrescribe(), "氨氯地平")
        val save = dose.view(R.id.btn_save)
        assertFalse(save.isEnabled)
        // A leading zero is refused: typing 05 leaves the count empty.
        dose.type(R.id.edit_num, "05")
        assertEquals("", dose.text(R.id.edit_num))
        dose.type(R.id.edit_num, "2")
        dose.type(R.id.edit_unit, "1")
        pick(dose, R.id.tv_unit, "片/次")
        // Count, dose and unit are set but not the take-way, so saving stays off until that last
        // pick.
        assertFalse(save.isEnabled)
        pick(dose, R.id.tv_takeWay, "口服")
        assertTrue(save.isEnabled)
    }

    @Test
    fun aRejectedPrescriptionIsReopenedFromTheGroupChatWithItsDrugsAndDiagnosis() {
        loginWithPermissions("13800000001")
        grantChatPermissions()
        order("IQ202400000002").addProperty("saveType", 1) // the record is signed (DiagnosisTest)
        // The pharmacist rejects 7103 (AuditTest drives that screen).
        prescription("7103").run { addProperty("checkStatus", 3); addProperty("remark", "黄芪用量偏大") }
        val chat = openWith(ChatGroupMessageActivity::class.java, "toChatImUserId" to "g-4002", "patientId" to "5002ca").get()
        // Waits until the chat has loaded its case info and current order before opening the
        // extended menu.
        AppDriver.waitUntil("the chat's order") { chat.view(R.id.input_menu).isShown && chat.caseInfo != null && chat.currOrderRes != null }
        chat.click(R.id.btn_more)
        (chat.view(R.id.extend_menu) as RecyclerView).rows().first { it.textOf(R.id.text) == "开具处方" }.performClick()

        val list = openNext(PrescribingListActivity::class.java)
        val records = list.view(R.id.rv_records) as RecyclerView
        // The order has two prescriptions, so the rejected one is found by its number, not its
        // position.
        AppDriver.waitUntil("the order's prescriptions") { records.adapter!!.itemCount == 2 }
        val rejected = records.rows().single { it.textOf(R.id.tv_prescription_number) == "处方编号：RX202400007103" }
        assertEquals("未通过", rejected.text(R.id.tvStatus))
        assertEquals("驳回原因：黄芪用量偏大", rejected.text(R.id.tvRejectReason))
        assertTrue(rejected.findViewById<View>(R.id.tvCompletePrescription).isShown)
        assertEquals("重开处方", rejected.text(R.id.tvCompletePrescription))
        rejected.click(R.id.tvCompletePrescription)

        val prescribe = openNext(PrescribeActivity::class.java)
        // Reopening passes the rejected prescription in single_pre, and the screen fills order,
        // patient, diagnosis tags and drugs from it.
        assertEquals("7103", (prescribe.intent.getSerializableExtra("single_pre") as PrescriptionRes).pid)
        assertEquals("订单编号:IQ202400000002", prescribe.text(R.id.info_num))
        assertEquals("姓名:刘芳", prescribe.text(R.id.info_name))
        val tags = prescribe.view(R.id.diagnostic_flowlayout) as ViewGroup
        assertEquals(listOf("心律失常"), (0 until tags.childCount).mapNotNull { tags.getChildAt(it).textOf(R.id.tv_dg) })
        assertEquals(listOf("丹参10g", "黄芪10g"), (prescribe.view(R.id.diug_recyclerView) as RecyclerView).rows().mapNotNull { it.textOf(R.id.diug_name) })
        assertEquals(View.GONE, prescribe.view(R.id.btn_save).visibility)
    }
}
