/*
 * Drives the pharmacist's audit-center flows end to end under Robolectric: claiming a prescription
 * from the pool tab, a second claim of the same prescription, and rejecting or approving a claimed
 * one. Helpers log the pharmacist in, find an audit tab fragment by its state string and reach
 * that tab's RecyclerView. Each test clicks through the screens with AppDriver and then reads the
 * stored prescription record to check checkStatus, pharmacistId or remark. Server answers arrive
 * asynchronously, so every expectation about the UI is polled with AppDriver.waitUntil instead of
 * being asserted right after a click.
 */
package com.ralritia.tcyh.main.fragment.auditcenter

import android.widget.EditText
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.tcyh.AppDriver
import com.ralritia.tcyh.R
import com.ralritia.tcyh.click
import com.ralritia.tcyh.dialog
import com.ralritia.tcyh.dialog.PrescriptionRejectBottomDialog
import com.ralritia.tcyh.main.activity.MainActivity
import com.ralritia.tcyh.main.activity.auditcenter.ElectronicSignatureVerificationActivity
import com.ralritia.tcyh.main.activity.order.PrescriptionDetailActivity
import com.ralritia.tcyh.main.activity.order.loginWithPermissions
import com.ralritia.tcyh.main.activity.order.prescription
import com.ralritia.tcyh.main.activity.order.row
import com.ralritia.tcyh.main.fragment.AuditCenterFragment
import com.ralritia.tcyh.text
import com.ralritia.tcyh.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AuditTest {

    /**
     * Logs in with the account that holds pharmacist permissions; every test here starts from the
     * MainActivity this returns.
     */
    private fun pharmacist(): MainActivity = loginWithPermissions("13800000003")

    /**
     * Takes the one AuditCenterFragment on the main screen, then the one child tab whose state
     * matches. Both single calls throw if the fragment or tab is missing or repeated, so a layout
     * change fails here. In these tests state "1" is the pool and "2" is the received tab.
     */
    private fun tab(main: MainActivity, state: String): AuditCenterCommonFragment =
        main.supportFragmentManager.fragments.filterIsInstance<AuditCenterFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<AuditCenterCommonFragment>().single { it.state == state }

    /**
     * Calls requireView, so the tab's view must already exist when this runs.
     */
    private fun list(tab: AuditCenterCommonFragment) = tab.requireView().findViewById<RecyclerView>(R.id.auditCenterRv)

    /**
     * Confirms the most recently added CommonDialog in the given manager. The pool tab keeps its
     * dialog in its child fragment manager and a detail screen keeps its dialog in the activity's
     * manager, so the caller must pass the matching one.
     */
    private fun confirm(fm: FragmentManager) {
        fm.fragments.filterIsInstance<CommonDialog>().last().requireView().click(R.id.confirm)
    }

    /** The pharmacist opens prescription 7103 from the 已领取 tab. */
    private fun receivedDetail(): PrescriptionDetailActivity {
        val main = pharmacist()
        // Switches to the received tab before its list is read; tab "2" is only used after this
        // click.
        main.click(R.id.received_layout)
        // The right-hand button of the first received row opens the detail screen that
        // AppDriver.next returns.
        row(list(tab(main, "2")), 0).click(R.id.tvRight)
        return AppDriver.next() as PrescriptionDetailActivity
    }

    @Test
    fun takingAPrescriptionFromThePoolClaimsItAndUpdatesTheCounts() {
        val main = pharmacist()
        val pool = tab(main, "1")
        // Waits for the loaded count of 1 first, so that the later 0 is seen as the effect of the
        // claim and not as a screen still loading.
        AppDriver.waitUntil("the counts") { main.text(R.id.home_evaluate_rate) == "1" }
        // The pool row's right-hand button asks for confirmation in a dialog owned by the tab.
        row(list(pool), 0).click(R.id.tvRight)
        confirm(pool.childFragmentManager)

        AppDriver.waitUntil("the claim") { AppDriver.lastToast() == "领取成功" }
        AppDriver.waitUntil("the new counts") { main.text(R.id.home_evaluate_rate) == "0" }
        // The pool held only prescription 7102, so after the claim its list must reach zero rows.
        AppDriver.waitUntil("the emptied pool") { list(pool).adapter!!.itemCount == 0 }
        // After a successful claim the record has checkStatus 2 and carries this pharmacist's id,
        // 1003.
        assertEquals(2, prescription("7102")["checkStatus"].asInt)
        assertEquals(1003, prescription("7102")["pharmacistId"].asInt)
    }

    @Test
    fun aSecondTakeOfATakenPrescriptionIsRefusedWith707() {
        val main = pharmacist()
        val pool = tab(main, "1")
        // Opens the same first pool row twice, so two detail screens hold prescription 7102 before
        // either one claims it.
        row(list(pool), 0).click(R.id.tvLeft)
        val first = AppDriver.next() as PrescriptionDetailActivity
        row(list(pool), 0).click(R.id.tvLeft)
        val second = AppDriver.next() as PrescriptionDetailActivity

        first.click(R.id.tvGetPrescription)
        confirm(first.supportFragmentManager)
        // The first detail screen finishes once its claim succeeds, which marks the request as
        // done.
        AppDriver.waitUntil("the claim") { first.isFinishing }
        assertEquals(2, prescription("7102")["checkStatus"].asInt)

        // The detail screen leaves a 707 to the default handler: it stays open and says nothing.
        second.click(R.id.tvGetPrescription)
        confirm(second.supportFragmentManager)
        // Keeps the loading dialog shown for the second claim; once it closes, the server's
        // refusal has been handled.
        val loading = ShadowDialog.getLatestDialog()
        AppDriver.waitUntil("the answer") { !loading.isShowing }
        assertFalse(second.isFinishing)
        // The pool's stale row: a 707 reloads the pool, which no longer lists the prescription.
        row(list(pool), 0).click(R.id.tvRight)
        confirm(pool.childFragmentManager)
        AppDriver.waitUntil("the reloaded pool") { list(pool).adapter!!.itemCount == 0 }
        // No toast means the refused claim from the pool row only reloads the list.
        assertEquals(null, AppDriver.lastToast())
        // The refused claims leave the first claimant's pharmacistId in place.
        assertEquals(1003, prescription("7102")["pharmacistId"].asInt)
    }

    @Test
    fun aRejectionStoresItsReason() {
        val detail = receivedDetail()
        detail.click(R.id.rejectLayout)
        // The reject dialog is found on the detail screen, and its view holds the reason field and
        // the confirm button.
        val reject = detail.dialog<PrescriptionRejectBottomDialog>().requireView()
        reject.findViewById<EditText>(R.id.etRejectContent).setText("剂量与诊断不符")
        // Sends the rejection with the text just entered as its reason.
        reject.click(R.id.btnSure)

        AppDriver.waitUntil("the rejection") { detail.isFinishing }
        // A rejection stores checkStatus 3 and keeps the reason verbatim in remark.
        assertEquals(3, prescription("7103")["checkStatus"].asInt)
        assertEquals("剂量与诊断不符", prescription("7103")["remark"].asString)
    }

    @Test
    fun anApprovalSignedWithTheSmsCodePassesThePrescription() {
        val detail = receivedDetail()
        detail.click(R.id.signLayout)
        // The signature screen is started from the detail screen, so next is asked for the
        // activity that detail started.
        val sign = AppDriver.next(detail) as ElectronicSignatureVerificationActivity
        // The code has to be requested before it can be read back for the pharmacist's number on
        // the next line.
        sign.click(R.id.login_send_code)
        val code = AppDriver.smsCode("13800000003")
        sign.type(R.id.verification_code, code)
        sign.click(R.id.btnSure)

        AppDriver.waitUntil("the way back") { sign.isFinishing }
        // A successful signature sends the user back to MainActivity rather than to the detail
        // screen.
        assertEquals(MainActivity::class.java.name, shadowOf(sign).nextStartedActivity.component!!.className)
        // An approval stores checkStatus 4.
        assertEquals(4, prescription("7103")["checkStatus"].asInt)
    }
}
