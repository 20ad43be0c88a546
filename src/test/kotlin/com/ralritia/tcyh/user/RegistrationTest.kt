/*
 * Runs the multi-step registration of UserInformationInputActivity (identity choice, Step1
 * profile, Step2 qualifications) for a doctor, a nurse and a rejected doctor. After each run it
 * reads the user record straight from Backend's store to check what the app saved. Helpers grouped
 * by step fill each stage, while input, through, pickImage, pick and row drive the sub-screens,
 * picker dialogs and lists that the form opens. Sub-screens started for a result are handed back
 * by hand with receiveResult, followed by AppDriver.idleFor(0) so the form handles the answer
 * before the next action. Uploads use small generated PNGs, and held checks that a stored URL
 * points at Backend and serves bytes.
 */
package com.ralritia.tcyh.user

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.photopicker.ImagePicker
import com.example.photopicker.bean.ImageItem
import com.example.photopicker.ui.ImageGridActivity
import com.google.gson.JsonObject
import com.ralritia.basemodule.utils.AreaHelper
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.basemodule.widgets.dialog.ProgressLoadingDialog
import com.ralritia.tcyh.AppDriver
import com.ralritia.tcyh.AppDriver.app
import com.ralritia.tcyh.Backend
import com.ralritia.tcyh.BaseWebActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.click
import com.ralritia.tcyh.dialog
import com.ralritia.tcyh.text
import com.ralritia.tcyh.type
import com.ralritia.tcyh.user.activity.SearchHospitalActivity
import com.ralritia.tcyh.user.activity.UserInfoDetailInputActivity
import com.ralritia.tcyh.user.activity.UserInfoInputActivity
import com.ralritia.tcyh.user.activity.UserInfoSubmitSuccessActivity
import com.ralritia.tcyh.user.activity.UserInformationInputActivity
import com.ralritia.tcyh.user.activity.UserSelectDepartmentActivity
import com.ralritia.tcyh.user.activity.UserSelectTechnicalActivity
import com.ralritia.tcyh.user.fragment.UserInformationStep1Fragment
import com.ralritia.tcyh.view
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class RegistrationTest {

    @Before
    fun grantPermissions() {
        // Robolectric reports permissions as denied unless they are granted, so these are granted
        // before every test for the location, camera and storage checks the screens may make.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun aNewDoctorRegistersAndTheProfileGoesToReview() {
        // 13800000004 has no profile, so login lands on the registration form, at the same point
        // LoginTest reaches with a password login.
        val step = AppDriver.login("13800000004") as UserInformationInputActivity
        chooseIdentity(step, R.id.doctor_layout, 1)
        fillStep1(step)
        toStep2(step)
        fillStep2(step, cardNo = "510104198503151239")
        step.click(R.id.information_submit)

        val done = AppDriver.next(step)
        assertTrue(done is UserInfoSubmitSuccessActivity)
        assertEquals("提交结果", done.text(R.id.header_title))
        val user = Backend.server.store().userByPhone("13800000004")
        // step counts saved stages: it reads 2 after the identity choice (see
        // step1StopsAtTheFirstMissingField), 3 after Step1, and 4 once Step2 is submitted; examine
        // 1 marks the profile as sent for review.
        assertEquals(listOf(4, 1, 1), listOf("step", "examine", "identity").map { user[it].asInt })
        // title is stored as "3" after the technical row at position 2 is tapped in fillStep1, and
        // the region is stored as three separate names even though the form shows them joined.
        assertEquals(listOf("李明", "四川省", "成都市", "锦江区", "示例市第一人民医院", "外科", "骨科", "3", "心血管疾病", "从医十年", "510104198503151239", "110510000000001"),
            listOf("name", "parentName", "cityName", "areaName", "mechanism", "oneDepartment", "department", "title", "field",
                "introduction", "idCard", "licenseCode").map { user.s(it) })
        // held fetches each URL, so a stored link whose upload never reached the backend fails
        // here.
        listOf("headImage", "idCardPositive", "idCardBack", "licenseUrl", "seniorityUrl").forEach { assertTrue(it, held(user.s(it))) }
    }

    @Test
    fun aNewNurseRegistersWithTheIdCardShown() {
        val step = AppDriver.login("13800000004") as UserInformationInputActivity
        chooseIdentity(step, R.id.nurse_layout, 2)
        fillStep1(step)
        toStep2(step)
        // The nurse's Step2 must show the ID card block before fillStep2 types into it.
        assertTrue(step.view(R.id.ll_card).isShown)
        fillStep2(step, cardNo = "510104199002022345")
        step.click(R.id.information_submit)

        assertTrue(AppDriver.next(step) is UserInfoSubmitSuccessActivity)
        val user = Backend.server.store().userByPhone("13800000004")
        // Identity 2 is the value chooseIdentity verified for nurse_layout.
        assertEquals(listOf(4, 1, 2), listOf("step", "examine", "identity").map { user[it].asInt })
        assertEquals("510104199002022345", user.s("idCard"))
        listOf("idCardPositive", "idCardBack", "licenseUrl").forEach { assertTrue(it, held(user.s(it))) }
    }

    @Test
    fun aRejectedDoctorResubmitsTheQualificationsFromTheHomeScreen() {
        // the profile the doctor filled in before the rejection
        Backend.server.store().userByPhone("13800000005").apply {
            // These fields are seeded before login so the prefilled Step1 of this user is complete
            // and Next can be tapped without filling it again.
            addProperty("field", "小儿呼吸道疾病")
            addProperty("introduction", "儿科医生")
            addProperty("headImage", "${Backend.url}/k8s-tcjk-main/Android/seed/head-blue.png")
        }
        val main = AppDriver.loginToMain("13800000005")
        // The notice is added after main loads the profile, so the test waits for the fragment
        // tagged tipReapply to appear.
        AppDriver.waitUntil("the rejection notice") { main.supportFragmentManager.findFragmentByTag("tipReapply") != null }
        val notice = main.supportFragmentManager.findFragmentByTag("tipReapply") as CommonDialog
        // The notice shows the reason stored on the record; after resubmission that reason is
        // expected to be empty.
        assertEquals("执业证书照片不清晰，请重新上传", notice.requireView().findViewById<TextView>(R.id.content).text.toString())
        notice.requireView().click(R.id.confirm)

        val step = AppDriver.next(main) as UserInformationInputActivity
        step1Loaded(step)
        // Step1 and Step2 come prefilled from the stored profile, which is why fillStep2 gets a
        // null cardNo and skips the card number.
        assertEquals("赵启", step.text(R.id.user_name))
        toStep2(step)
        assertEquals("510104197904044567", step.text(R.id.user_card_no))
        fillStep2(step, cardNo = null)
        step.click(R.id.information_submit)

        assertTrue(AppDriver.next(step) is UserInfoSubmitSuccessActivity)
        val user = Backend.server.store().userByPhone("13800000005")
        // Resubmission moves the record back to step 4 and examine 1, the same state a first
        // submission reaches.
        assertEquals(listOf(4, 1), listOf("step", "examine").map { user[it].asInt })
        assertEquals("", user.s("reason"))
        listOf("idCardPositive", "idCardBack", "licenseUrl").forEach { assertTrue(it, held(user.s(it))) }
    }

    @Test
    fun step1StopsAtTheFirstMissingField() {
        val step = AppDriver.login("13800000004") as UserInformationInputActivity
        chooseIdentity(step, R.id.doctor_layout, 1)
        // Next with no name refuses with a toast, and the hospital field refuses until a province
        // and city are chosen.
        step.click(R.id.information_next)
        assertEquals("请填写姓名", AppDriver.lastToast())
        step.click(R.id.user_hospital)
        assertEquals("请先选择所在省市", AppDriver.lastToast())
        input<UserInfoInputActivity>(step, R.id.user_name, R.id.info_input, "李明")
        // A name alone keeps Next disabled, and the server still holds step 2, so nothing from
        // Step1 was saved.
        assertFalse(step.view(R.id.information_next).isEnabled)
        assertEquals(2, Backend.server.store().userByPhone("13800000004")["step"].asInt)
    }

    @Test
    fun step2StopsAtTheFirstMissingQualification() {
        val step = AppDriver.login("13800000004") as UserInformationInputActivity
        chooseIdentity(step, R.id.doctor_layout, 1)
        fillStep1(step)
        toStep2(step)
        // Refusals come in a fixed order (card number, birth date, front photo, back photo), and
        // each one must appear before the next field is filled.
        submitRefused(step, "请填写身份证号")
        // The birth date inside this number, 1985-02-30, does not exist, so the number is refused.
        input<UserInfoInputActivity>(step, R.id.user_card_no, R.id.info_input, "510104198502301234")
        // The birth-date check already runs when the number is confirmed on the input screen, and
        // it runs again on submit.
        assertEquals("出生日期非法！", AppDriver.lastToast())
        submitRefused(step, "出生日期非法！")
        input<UserInfoInputActivity>(step, R.id.user_card_no, R.id.info_input, "510104198503151239")
        submitRefused(step, "请拍摄身份证正面")
        step.click(R.id.user_card_add_front)
        pickImage(step)
        submitRefused(step, "请拍摄身份证背面")
        step.click(R.id.user_card_add_after)
        pickImage(step)
        // a doctor without a signature: the tap starts no upload (the code shows no message)
        Thread.sleep(1100)
        step.click(R.id.information_submit)
        // With no spinner shown, no upload started, and step 3 on the server shows Step2 was not
        // saved.
        assertFalse(loading())
        assertEquals(3, Backend.server.store().userByPhone("13800000004")["step"].asInt)
    }

    // ---- Step0: identity ----

    private fun chooseIdentity(step: UserInformationInputActivity, card: Int, identity: Int) {
        // Choose the card, confirm, then confirm the CommonDialog. The final check reads phone
        // 13800000004, so this helper only fits that user.
        step.click(card)
        step.click(R.id.confirm)
        step.dialog<CommonDialog>().requireView().click(R.id.confirm)
        step1Loaded(step)
        assertEquals(identity, Backend.server.store().userByPhone("13800000004")["identity"].asInt)
    }

    /** Step1 is shown and its loading spinner (the profile request) is gone. */
    private fun step1Loaded(step: FragmentActivity) = AppDriver.waitUntil("step 1") {
        // Both conditions are needed: the fragment is attached before its profile request
        // finishes.
        step.supportFragmentManager.findFragmentById(R.id.information_content) is UserInformationStep1Fragment &&
            !loading()
    }

    /** The loading spinner of a request or upload is showing. */
    private fun loading() = ShadowDialog.getShownDialogs().any { it is ProgressLoadingDialog && it.isShowing }

    // ---- Step1: profile ----

    private fun fillStep1(step: Activity) {
        input<UserInfoInputActivity>(step, R.id.user_name, R.id.info_input, "李明")
        // The city picker is opened only once AreaHelper has its region list.
        AppDriver.waitUntil("the region list") { AreaHelper.addressList != null }
        step.click(R.id.user_city)
        // Three picks in a row, province then city then district; the form joins them as the
        // assertion at the end of this helper shows.
        listOf("四川省", "成都市", "锦江区").forEach { pick(it) }
        step.click(R.id.user_hospital)
        through<SearchHospitalActivity>(step) { row(it, R.id.recyclerView_search, 0).performClick() }
        step.click(R.id.user_department)
        through<UserSelectDepartmentActivity>(step) {
            // Left row 1 and right row 0 end up as oneDepartment and department on the record.
            row(it, R.id.department_recycler_left, 1).click(R.id.department_name_left)
            row(it, R.id.department_recycler_right, 0).click(R.id.department_name_right)
        }
        step.click(R.id.user_technical)
        through<UserSelectTechnicalActivity>(step) { row(it, R.id.technical_recycler_view, 2).click(R.id.root_layout) }
        input<UserInfoDetailInputActivity>(step, R.id.user_good, R.id.user_detail_input, "心血管疾病")
        input<UserInfoDetailInputActivity>(step, R.id.user_introduce, R.id.user_detail_input, "从医十年")
        step.click(R.id.user_head_image_layout)
        pickImage(step)
        // Next becomes enabled only after the avatar upload finishes, so enabled is the signal
        // that it finished.
        AppDriver.waitUntil("the avatar upload") { step.view(R.id.information_next).isEnabled }
        assertEquals("四川省成都市锦江区", step.text(R.id.user_city))
    }

    /** Next on Step1; waits until Step2 has loaded the profile (the app keeps it as mUserInfoRes). */
    private fun toStep2(step: Activity) {
        val before = app.mUserInfoRes
        step.click(R.id.information_next)
        // Compared by reference, because the loaded profile can equal the previous one in content
        // while still being a new object.
        AppDriver.waitUntil("step 2") { app.mUserInfoRes !== before }
    }

    // ---- Step2: qualifications ----

    private fun fillStep2(step: Activity, cardNo: String?) {
        // A null cardNo leaves a prefilled card number untouched.
        if (cardNo != null) input<UserInfoInputActivity>(step, R.id.user_card_no, R.id.info_input, cardNo)
        input<UserInfoInputActivity>(step, R.id.user_card_no_0, R.id.info_input, "110510000000001")
        // Each of the four slots opens the image picker, which pickImage answers before the next
        // slot is tapped.
        for (slot in listOf(R.id.user_card_add_front, R.id.user_card_add_after, R.id.user_card_occupation0_layout, R.id.user_card_qualifications0_layout)) {
            step.click(slot)
            pickImage(step)
        }
        sign(step)
    }

    /** Signs on the signature page: its "确认签名" posts the drawing, then its JS bridge reports success. */
    private fun sign(step: Activity) {
        step.click(R.id.iv_card)
        val page = AppDriver.next(step) as BaseWebActivity
        val web = shadowOf(page.findViewById<WebView>(R.id.web_view))
        // Robolectric's WebView runs no page script, so the test posts the drawing itself to the
        // URL the page loaded.
        val post = URL(web.lastLoadedUrl).openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.setRequestProperty("Content-Type", "application/json")
        post.outputStream.use { it.write("""{"image":"data:image/png;base64,${Base64.getEncoder().encodeToString(png())}"}""".toByteArray()) }
        // A 200 answer must come back before the bridge reports success, or the app would act on a
        // signature the backend never received.
        assertEquals(200, post.responseCode)
        (web.getJavascriptInterface("android") as BaseWebActivity.SignBridge).signSuccess()
        // tv_sign_setting turns visible once the app has taken the signature.
        AppDriver.waitUntil("the signature") { step.view(R.id.tv_sign_setting).visibility == View.VISIBLE }
    }

    private fun submitRefused(step: Activity, message: String) {
        Thread.sleep(1100) // the submit button takes one tap a second
        step.click(R.id.information_submit)
        // The toast plus the absence of a spinner show the submit was refused before any request
        // started.
        assertEquals(message, AppDriver.lastToast())
        assertFalse(loading())
    }

    // ---- sub-screens ----

    /** Taps [field], types [text] into the input screen it opens and confirms there. */
    private inline fun <reified A : Activity> input(step: Activity, field: Int, editor: Int, text: String) {
        step.click(field)
        through<A>(step) {
            it.type(editor, text)
            // right_title confirms the input screen; the check after the sub-screen closes shows
            // the form copied the text into the field.
            it.click(R.id.right_title)
        }
        assertEquals(text, step.text(field))
    }

    /** Opens the screen [from] started for a result, lets [use] work on it and hands its answer back. */
    private inline fun <reified A : Activity> through(from: Activity, use: (A) -> Unit) {
        val sub = AppDriver.next(from) as A
        use(sub)
        // If the sub-screen did not finish, the result handed back below would never have been
        // delivered by the app.
        assertTrue(sub.isFinishing)
        // Robolectric does not route results between activities, so the sub-screen's own start
        // intent, result code and data are given back to the screen that opened it.
        shadowOf(from).receiveResult(sub.intent, shadowOf(sub).resultCode, shadowOf(sub).resultIntent)
        AppDriver.idleFor(0)
    }

    /** Answers the image picker [screen] opened with a new image file, as the picker does. */
    private fun pickImage(screen: Activity) {
        var request: Intent? = null
        // Captures the picker intent while polling, since nextStartedActivity removes the intent
        // it returns.
        AppDriver.waitUntil("the image picker") { shadowOf(screen).nextStartedActivity?.also { request = it } != null }
        assertEquals(ImageGridActivity::class.java.name, request!!.component!!.className)
        // A nanoTime name gives every pick its own file, so slots never share a path.
        val file = File(app.cacheDir, "photo-${System.nanoTime()}.png").apply { writeBytes(png()) }
        val items = arrayListOf(ImageItem(file.path))
        // RESULT_CODE_ITEMS with an ImageItem list under EXTRA_RESULT_ITEMS is the answer the form
        // reads from the picker.
        shadowOf(screen).receiveResult(request!!, ImagePicker.RESULT_CODE_ITEMS, Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items))
        AppDriver.idleFor(0)
    }

    /** Chooses [label] in the picker column on screen and confirms it. */
    private fun pick(label: String) {
        val column = ShadowAlertDialog.getLatestAlertDialog()
        // Labels are read from the adapter so a pick finds its item by text, not by position; a
        // missing label gives index -1.
        val labels = (0 until column.listView.adapter.count).map { column.listView.adapter.getItem(it).toString() }
        shadowOf(column).clickOnItem(labels.indexOf(label))
        column.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After this confirm, the next pick reads whichever dialog is then the latest.
        AppDriver.idleFor(0)
    }

    private fun row(screen: Activity, list: Int, position: Int): View {
        val rv = screen.view(list) as RecyclerView
        // The adapter may still be waiting for its data, so the test waits until the wanted
        // position exists.
        AppDriver.waitUntil("the list") { (rv.adapter?.itemCount ?: 0) > position }
        // A measure and layout at 1080x1920 binds view holders, which Robolectric does not do on
        // its own; a row beyond that height would give null and fail on the non-null assertion.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * A 40x30 RGB PNG is enough to give a non-empty, valid image for every upload.
     */
    private fun png(): ByteArray = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    /** True when [url] is served by the backend stand-in (an uploaded object). */
    private fun held(url: String?): Boolean =
        url != null && url.startsWith(Backend.url + "/") && URL(url).openStream().use { it.readBytes().isNotEmpty() }

    /**
     * Returns null both for a missing key and for a JSON null, so held and the equality checks see
     * either case as null.
     */
    private fun JsonObject.s(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString
}
