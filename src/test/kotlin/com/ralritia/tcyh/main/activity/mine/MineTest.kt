package com.ralritia.tcyh.main.activity.mine

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.photopicker.ImagePicker
import com.example.photopicker.bean.ImageItem
import com.example.photopicker.ui.ImageGridActivity
import com.google.gson.JsonParser
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.ralritia.tcyh.AppDriver
import com.ralritia.tcyh.CommonWebActivity
import com.ralritia.tcyh.AppDriver.app
import com.ralritia.tcyh.Backend
import com.ralritia.tcyh.R
import com.ralritia.tcyh.click
import com.ralritia.tcyh.dialog
import com.ralritia.tcyh.dialog.InviteCodeDialog
import com.ralritia.tcyh.dialog.ShareDialog
import com.ralritia.tcyh.main.activity.MainActivity
import com.ralritia.tcyh.main.fragment.MineFragment
import com.ralritia.tcyh.rows
import com.ralritia.tcyh.text
import com.ralritia.tcyh.type
import com.ralritia.tcyh.user.activity.UserLoginActivity
import com.ralritia.tcyh.view
import com.ralritia.tcyh.widgets.AccountCancelDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Base64


/** Logs the doctor in and taps the tab "我的" of the main screen, which resumes MineFragment. */
internal fun mineTab(): MainActivity {
    // The tab is found by its label, not an id: a depth-first search over home_bottom returns the
    // first TextView whose text equals nav_bar_user, and the !! fails the test if none does.
    val main = AppDriver.loginToMain("13800000001")
    val label = main.getString(R.string.nav_bar_user)
    fun find(v: View): View? = if (v is TextView && v.text == label) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    var tab = find(main.view(R.id.home_bottom))!!
    // The label may not take clicks itself, so the walk climbs to the nearest clickable ancestor,
    // which handles the tab's tap.
    while (!tab.isClickable) tab = tab.parent as View
    tab.performClick()
    // Returns only once a MineFragment is resumed, so the rows the tests tap are in place.
    AppDriver.waitUntil("the Mine tab") { main.supportFragmentManager.fragments.any { it is MineFragment && it.isResumed } }
    return main
}

@RunWith(RobolectricTestRunner::class)
class MineTest {

    /**
     * A getter, so each use reads Backend.server anew; Backend.restart replaces the server at
     * every app start, and a stored value could point at an earlier one.
     */
    private val store get() = Backend.server.store()

    @Test
    fun theProfileShowsTheServersDataAndThePhoneChangesWithACode() {
        val main = mineTab()
        main.click(R.id.user_info)
        val profile = AppDriver.next()
        AppDriver.waitUntil("the profile") { profile.text(R.id.user_info_name) == "张明远" }
        assertEquals("心内科", profile.text(R.id.user_department))
        assertEquals("主治医师", profile.text(R.id.user_technical))

        main.click(R.id.phone_update)
        val phone = AppDriver.next(main) as PhoneUpdateActivity
        phone.type(R.id.new_phone, "13800000077")
        phone.click(R.id.update_send_code)
        phone.type(R.id.phone_code, AppDriver.smsCode("13800000077"))
        phone.click(R.id.right_title)

        assertTrue(AppDriver.next(phone) is UserLoginActivity)
        assertEquals("更新成功,请重新登录", AppDriver.lastToast())
        // The account keeps id 1001 under the new number and the old number finds no user, so the
        // phone moved rather than a user being added.
        assertEquals("1001", store.userByPhone("13800000077")?.get("id")?.asString)
        assertNull(store.userByPhone("13800000001"))
    }

    @Test
    fun theInviteShowsTheShareUrlAsAQrCodeListsTheInviteesAndSharesToWeChat() {
        val main = mineTab()
        // Grants storage and installs a package under the share target's name before the screen
        // opens, as the share below expects that package present.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        main.click(R.id.ll_invite_suffer)
        val invite = AppDriver.next() as InviteSuffererActivity
        val code = invite.view(R.id.iv_qrcode) as ImageView
        AppDriver.waitUntil("the QR code and the invitees") { code.drawable is BitmapDrawable && invite.text(R.id.rl_history) == "查看邀请记录 (2)" }
        val qr = (code.drawable as BitmapDrawable).bitmap
        // Copies the bitmap's ARGB pixels into an array and decodes them with ZXing's QR reader,
        // so the check is on the encoded URL and not just on an image; inviter=1001 is the
        // logged-in doctor's id.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))))
        assertEquals("${Backend.url}/invite.html?kind=visit&inviter=1001", read.text)

        invite.click(R.id.rl_history)
        val history = AppDriver.next()
        assertEquals("您已向2位好友送出了健康", history.text(R.id.tv_num))
        val rows = (history.view(R.id.history_recyclerView) as RecyclerView).rows()
        // Rows follow the order the server lists the invitees, each phone masked in its middle
        // digits.
        assertEquals(listOf("139 **** 0002", "139 **** 0001"), rows.map { it.text(R.id.tv_phone) })

        invite.click(R.id.information_next)
        invite.dialog<ShareDialog>().requireView().click(R.id.ll_wechat)
        var share: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null poll is kept in
        // share rather than asked for again.
        AppDriver.waitUntil("the share to WeChat") { shadowOf(invite).nextStartedActivity?.also { share = it } != null }
        assertEquals("com.tencent.mm", share!!.component?.packageName)
        assertNotNull(share!!.getParcelableExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun feedbackWithAPickedImageReachesTheServer() {
        val main = mineTab()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        main.click(R.id.feedback)
        val feedback = AppDriver.next(main) as FeedBackActivity
        val content = "问诊页面偶尔加载很慢，希望能优化一下。"
        feedback.type(R.id.feedback_content, content)
        (feedback.view(R.id.recycler_view) as RecyclerView).rows()[0].click(R.id.item_image_add)

        // The add tile starts the picker for a result; receiveResult then answers that request
        // directly, standing in for ImageGridActivity.
        val pick = shadowOf(feedback).nextStartedActivityForResult
        assertEquals(ImageGridActivity::class.java.name, pick.intent.component?.className)
        // The decoded PNG is written to the cache so the ImageItem points at a real file the
        // upload can read.
        val photo = File(app.cacheDir, "photo.png").apply { writeBytes(Base64.getDecoder().decode(PNG)) }
        val picked = Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, arrayListOf(ImageItem(photo.path)))
        shadowOf(feedback).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS, picked)
        assertEquals("1/6", feedback.text(R.id.feedback_image_num))
        feedback.click(R.id.feedback_save)

        AppDriver.waitUntil("the feedback to be sent") { AppDriver.lastToast() == "意见反馈成功" }
        val saved = store.table("feedbacks").single()
        assertEquals(content, saved.get("content").asString)
        // The img column holds a JSON array as a string; single() demands exactly one URL, and its
        // path after /Android/other/ must name an object the server stored under the key prefix
        // shown.
        val url = JsonParser.parseString(saved.get("img").asString).asJsonArray.single().asString
        assertTrue(url.startsWith("${Backend.url}/Android/other/"))
        assertNotNull(store.`object`("k8s-tcjk-main/Android/other/" + url.substringAfter("/Android/other/")))
    }

    @Test
    fun theSettingsAgreementsAndCareInvitesOpenThroughTheirRoutes() {
        val main = mineTab()
        main.click(R.id.setting)
        val setting = AppDriver.next() as SettingActivity
        setting.click(R.id.agreement)
        val agreements = AppDriver.next() as AgreementCenterActivity
        agreements.click(R.id.agreement_service)
        val page = AppDriver.next(agreements) as CommonWebActivity
        // The web screen receives a local file path in content_url_key; once the download fills
        // it, its text must equal the server's stub file.
        val file = File(page.intent.getStringExtra("content_url_key")!!)
        AppDriver.waitUntil("the agreement from the server") { file.exists() && file.length() > 0 }
        assertEquals(File("stubs/server/web/agreement/kkyh_service_agreement.html").readText(), file.readText())

        main.click(R.id.id_yqyh)
        val invite = AppDriver.next() as InviteMedicalCareActivity
        // The count in the label comes from the server's care-invite records, and the history then
        // shows the one masked phone.
        AppDriver.waitUntil("the care invites") { invite.text(R.id.tv_arrow) == "查看邀请记录（1）" }
        invite.click(R.id.tv_arrow)
        val history = AppDriver.next() as InviteMedicalCareHistoryActivity
        assertEquals("您已向1位好友发送邀请", history.text(R.id.tv_num))
        assertEquals("138 **** 0002", history.findViewById<RecyclerView>(R.id.history_recyclerView).rows().single().text(R.id.tv_phone))
    }

    @Test
    fun aboutShowsTheVersionAndTheCheckFindsNoUpdate() {
        val main = mineTab()
        main.click(R.id.about)
        val about = AppDriver.next() as AboutActivity
        AppDriver.waitUntil("the version") { about.text(R.id.update_version) == "v1.0.0" }
        about.click(R.id.check_update)
        assertEquals("当前已是最新版本", AppDriver.lastToast())
    }

    @Test
    fun anAccountCancellationIsFiledWithItsReason() {
        val main = mineTab()
        main.click(R.id.security)
        val security = AppDriver.next(main)
        security.click(R.id.ll_cancellationAccount)
        val cancel = AppDriver.next(security) as CancellationAccountActivity
        cancel.click(R.id.tv_applyCancellation)
        val form = cancel.dialog<AccountCancelDialog>().requireView()
        form.findViewById<EditText>(R.id.et_reason).setText("已退休，不再执业")
        form.click(R.id.tv_sure)

        assertTrue(AppDriver.next(cancel) is CancellationAccountSuccessActivity)
        // The filed cancellation is found in the logoffs table by the doctor's id 1001, and its
        // content must be the typed reason.
        assertEquals("已退休，不再执业", store.find("logoffs", "userId", 1001)?.get("content")?.asString)
    }

    @Test
    fun theInviteCodeAndTheCancellationFormStayUpThroughARotation() {
        val main = mineTab()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        main.click(R.id.ll_invite_suffer)
        val invite = AppDriver.next() as InviteSuffererActivity
        AppDriver.waitUntil("the QR code") { (invite.view(R.id.iv_qrcode) as ImageView).drawable is BitmapDrawable }
        invite.click(R.id.rl_code)
        // AppDriver.rotate returns the recreated activity, so the invite-code dialog is looked up
        // there and must come back with its image rebuilt as a bitmap.
        val turned = AppDriver.rotate(invite)
        val code = turned.dialog<InviteCodeDialog>().requireView().findViewById<ImageView>(R.id.iv_img)
        assertTrue(code.drawable is BitmapDrawable)

        main.click(R.id.security)
        val security = AppDriver.next(main)
        security.click(R.id.ll_cancellationAccount)
        val cancel = AppDriver.next(security) as CancellationAccountActivity
        cancel.click(R.id.tv_applyCancellation)
        AppDriver.rotate(cancel).dialog<AccountCancelDialog>()
    }

    private companion object {
        /** An 8x8 PNG. */
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mNwa7qDFTEMLQkA4aBpAeFPwhgAAAAASUVORK5CYII="
    }
}
