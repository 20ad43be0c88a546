/*
 * Checks the doctor's consultation settings: the text consultation form is saved and read back and
 * refuses bad input, and voice settings are saved per weekday. Each test logs in as the doctor,
 * opens the settings list from the dashboard, fills forms with click, type and the shared pick
 * helper for time dialogs, then reads the row stored for user 1001 and reopens the screen to see
 * the values again. Prices are typed in whole units and stored in hundredths, so a typed 45 is
 * stored as 4500 and shown again as "45.00".
 */
package com.ralritia.tcyh.main.home

import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ralritia.tcyh.AppDriver
import com.ralritia.tcyh.Backend
import com.ralritia.tcyh.R
import com.ralritia.tcyh.click
import com.ralritia.tcyh.main.activity.home.ConsultingSettingActivity
import com.ralritia.tcyh.main.activity.home.ConsultingSettingListActivity
import com.ralritia.tcyh.main.activity.home.ConsultingVoiceSettingActivity
import com.ralritia.tcyh.main.fragment.VoiceSettingFragment
import com.ralritia.tcyh.row
import com.ralritia.tcyh.text
import com.ralritia.tcyh.type
import com.ralritia.tcyh.view
import com.renbevan.customizeview.SwitchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConsultingSettingTest {

    /**
     * Reads the backend row of the given table whose _userId is 1001; the !! fails the test at
     * once if the seed has no such row.
     */
    private fun stored(table: String): JsonObject = Backend.server.store().find(table, "_userId", 1001)!!

    /** The doctor opens 咨询设置 from the dashboard and waits for the stored voice setting (closed). */
    private fun openSettingList(): ConsultingSettingListActivity {
        val main = AppDriver.loginToMain("13800000001")
        main.click(R.id.home_zixun)
        val list = AppDriver.next(main) as ConsultingSettingListActivity
        // The tip only becomes visible after the stored voice setting (closed) has loaded; the
        // voice tests rely on that loaded state.
        AppDriver.waitUntil("the voice setting") { list.view(R.id.setting_tip).visibility == View.VISIBLE }
        return list
    }

    private fun openTextForm(list: ConsultingSettingListActivity): ConsultingSettingActivity {
        list.click(R.id.image_setting)
        val form = AppDriver.next() as ConsultingSettingActivity
        // A non-empty price marks the stored text setting as loaded; anything typed before that
        // could be overwritten by the load.
        AppDriver.waitUntil("the stored text setting") { form.text(R.id.price_image).isNotEmpty() }
        return form
    }

    /** The day page the voice screen shows (only the current page is resumed). */
    private fun shownDay(voice: ConsultingVoiceSettingActivity): View =
        voice.supportFragmentManager.fragments.filterIsInstance<VoiceSettingFragment>().single { it.isResumed }.requireView()

    @Test
    fun theTextConsultationSettingIsSavedAndReadBack() {
        val form = openTextForm(openSettingList())
        // The seeded price of 3000 is shown with two decimals.
        assertEquals("30.00", form.text(R.id.price_image))
        // Toggles the Saturday box; afterwards the stored days are expected to be [0,1,2,3,4,5]
        // and the box to read back as checked.
        form.click(R.id.select_saturday)
        form.click(R.id.accept_end_time)
        // The end time 22:00 is stored as hour 22 in availableHourEnd.
        pick("22:00")
        form.type(R.id.price_image, "45")
        form.click(R.id.save_consulting_setting)

        AppDriver.waitUntil("the saved setting") { AppDriver.lastToast() == "咨询设置已保存" }
        val row = stored("textSettings")
        assertEquals(4500L, row["price"].asLong)
        assertEquals(22, row["availableHourEnd"].asInt)
        assertEquals("[0,1,2,3,4,5]", row["availableDayOfWeek"].toString())

        // Saving returns to the list screen; opening the form again loads the setting from the
        // server instead of reusing this form.
        val again = openTextForm(AppDriver.next(form) as ConsultingSettingListActivity)
        assertEquals("45.00", again.text(R.id.price_image))
        assertEquals("22:00", again.text(R.id.accept_end_time))
        assertTrue((again.view(R.id.select_saturday) as CheckedTextView).isChecked)
    }

    @Test
    fun aTextConsultationWithoutAPriceIsRefused() {
        val form = openTextForm(openSettingList())
        form.type(R.id.price_image, "")
        // An empty price is caught before any request, so the toast can be asserted right away and
        // the stored price stays at the seeded 3000.
        form.click(R.id.save_consulting_setting)

        assertEquals("请输入问诊单价", AppDriver.lastToast())
        assertEquals(3000L, stored("textSettings")["price"].asLong)
    }

    @Test
    fun aStartTimeAtTheLoadedEndTimeIsRefusedAndNothingIsSaved() {
        val form = openTextForm(openSettingList())
        form.click(R.id.accept_start_time)
        // 20:00 equals the end time the form loaded, so the start is not before the end.
        pick("20:00")
        // the picker already warned while the wheel turned; saving must warn again
        ShadowToast.reset()
        form.click(R.id.save_consulting_setting)

        assertEquals("开始时间不能大于或等于结束时间", AppDriver.lastToast())
        // The stored start hour stays at the seeded 8 because the save was refused.
        assertEquals(8, stored("textSettings")["availableHourStart"].asInt)
    }

    @Test
    fun theVoiceConsultationSettingIsSavedAndReadBackWithASlotToMidnight() {
        openSettingList().click(R.id.voice_setting)
        val voice = AppDriver.next() as ConsultingVoiceSettingActivity
        // The seeded voice setting is closed, so the main switch starts off.
        assertFalse((voice.view(R.id.switchView) as SwitchView).isOpened)
        // Turning on the main switch also turns on the Monday page's own switch, as the next lines
        // assert.
        voice.click(R.id.switchView)
        val monday = shownDay(voice)
        assertTrue(monday.findViewById<SwitchView>(R.id.voice_switchView).isOpened)
        monday.findViewById<EditText>(R.id.voice_unit_price).setText("60")
        // Row 1's add button on the Monday time list opens two pickers in turn: start, then end.
        monday.findViewById<RecyclerView>(R.id.recycler_view).row(1).click(R.id.time_add)
        pick("22:00")
        // 24:00 is accepted as an end time and stored as "24".
        pick("24:00")
        voice.click(R.id.save_voice_setting)

        AppDriver.waitUntil("the saved setting") { AppDriver.lastToast() == "语音问诊设置成功" }
        val row = stored("voiceSettings")
        // Status 0 is what an opened voice setting stores; the switched-off test below expects 1.
        assertEquals(0, row["status"].asInt)
        val day = row.getAsJsonArray("voiceDefinitions")[0].asJsonObject
        assertEquals(6000L, day["price"].asLong)
        // Monday's seeded 09–12 slot stays first and the new slot is appended, both stored as
        // two-digit hour strings.
        assertEquals("""[{"from":"09","to":"12"},{"from":"22","to":"24"}]""", day["timeDefinitions"].toString())

        val list = AppDriver.next(voice) as ConsultingSettingListActivity
        // Waits until the app's cached setting shows the voice change, so the reopened screen
        // starts from the new setting.
        AppDriver.waitUntil("the new voice setting") { AppDriver.app.inquirySetting?.isVoice == 0 }
        list.click(R.id.voice_setting)
        val again = AppDriver.next() as ConsultingVoiceSettingActivity
        assertTrue((again.view(R.id.switchView) as SwitchView).isOpened)
        val mondayAgain = shownDay(again)
        // The stored 6000 comes back as "60.00".
        assertEquals("60.00", mondayAgain.findViewById<TextView>(R.id.voice_unit_price).text.toString())
        assertEquals("22:00-24:00", mondayAgain.findViewById<RecyclerView>(R.id.recycler_view).row(1).findViewById<TextView>(R.id.item_time).text.toString())
    }

    @Test
    fun aClosedVoiceDayIsOpenedWithATimeSlotThatReadsBack() {
        // Selects the second weekday tab and idles so the pager has switched pages before shownDay
        // looks for the resumed one.
        fun tuesday(voice: ConsultingVoiceSettingActivity): View {
            (voice.view(R.id.tab_week) as SmartTabLayout).getTabAt(1).performClick()
            AppDriver.idleFor(0)
            return shownDay(voice)
        }
        openSettingList().click(R.id.voice_setting)
        val voice = AppDriver.next() as ConsultingVoiceSettingActivity
        voice.click(R.id.switchView)
        val tuesday = tuesday(voice)
        // Tuesday starts closed in the seed.
        assertFalse(tuesday.findViewById<SwitchView>(R.id.voice_switchView).isOpened)
        tuesday.click(R.id.voice_switchView)
        tuesday.findViewById<EditText>(R.id.voice_unit_price).setText("40")
        tuesday.findViewById<EditText>(R.id.voice_people_number).setText("3")
        // On an empty day the add button is on row 0.
        tuesday.findViewById<RecyclerView>(R.id.recycler_view).row(0).click(R.id.time_add)
        pick("10:00")
        pick("11:00")
        voice.click(R.id.save_voice_setting)

        AppDriver.waitUntil("the saved setting") { AppDriver.lastToast() == "语音问诊设置成功" }
        // voiceDefinitions is indexed by weekday tab: 0 is Monday and 1 is Tuesday.
        val day = stored("voiceSettings").getAsJsonArray("voiceDefinitions")[1].asJsonObject
        // The opened day with one slot stores status 0 and isHaveTime 1.
        assertEquals(listOf(0, 1), listOf("status", "isHaveTime").map { day[it].asInt })
        assertEquals("""[{"from":"10","to":"11"}]""", day["timeDefinitions"].toString())

        val list = AppDriver.next(voice) as ConsultingSettingListActivity
        AppDriver.waitUntil("the new voice setting") { AppDriver.app.inquirySetting?.isVoice == 0 }
        list.click(R.id.voice_setting)
        val tuesdayAgain = tuesday(AppDriver.next() as ConsultingVoiceSettingActivity)
        assertTrue(tuesdayAgain.findViewById<SwitchView>(R.id.voice_switchView).isOpened)
        assertEquals("10:00-11:00", tuesdayAgain.findViewById<RecyclerView>(R.id.recycler_view).row(0).findViewById<TextView>(R.id.item_time).text.toString())
    }

    @Test
    fun voiceSwitchedOffAndSavedOnLeavingIsStoredOff() {
        openSettingList().click(R.id.voice_setting)
        val voice = AppDriver.next() as ConsultingVoiceSettingActivity
        voice.click(R.id.switchView)
        // The second click turns the switch off again, so the screen ends with voice closed.
        voice.click(R.id.switchView)
        assertFalse((voice.view(R.id.switchView) as SwitchView).isOpened)
        // Going back with unsaved changes shows a CommonDialog; confirm presses its confirm
        // button.
        voice.onBackPressed()
        voice.confirm() // 保存并离开

        AppDriver.waitUntil("the saved setting") { AppDriver.lastToast() == "语音问诊设置成功" }
        // The closed setting is stored with status 1.
        assertEquals(1, stored("voiceSettings")["status"].asInt)
    }
}
