/*
 * Tests the orders tab and the order detail screen against the Backend server's store. ordersTab
 * signs in and switches to bottom tab 1. page reaches into the pager's OrdersFragmentAdapter for
 * one status page's list. openOrder opens OrderDetailActivity for an order number and waits until
 * it shows that number. A test typically changes a stored order, makes a screen reload through a
 * tab tap, a pull to refresh or opening the detail, and checks both the list and what the server
 * then holds. rowText and rowCount are internal so the patient tests reuse them.
 */
package com.ralritia.tcyh.main.order

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.tcyh.AppDriver
import com.ralritia.tcyh.AppDriver.app
import com.ralritia.tcyh.Backend
import com.ralritia.tcyh.R
import com.ralritia.tcyh.click
import com.ralritia.tcyh.dialog
import com.ralritia.tcyh.main.activity.MainActivity
import com.ralritia.tcyh.main.activity.order.OrderDetailActivity
import com.ralritia.tcyh.main.activity.order.PdfViewActivity
import com.ralritia.tcyh.main.activity.order.PrescribeActivity
import com.ralritia.tcyh.main.adapter.order.OrdersFragmentAdapter
import com.ralritia.tcyh.openNext
import com.ralritia.tcyh.row
import com.ralritia.tcyh.rows
import com.ralritia.tcyh.text
import com.ralritia.tcyh.view
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Throws when row i has no view with that id, since the found view is used without a null check.
 */
internal fun RecyclerView.rowText(i: Int, id: Int): String = row(i).findViewById<TextView>(id).text.toString()

/**
 * Counts the adapter's items, not the laid-out rows. It gives 0 while no adapter is set, so a wait
 * on it can begin before the list is wired up.
 */
internal val RecyclerView.rowCount: Int get() = adapter?.itemCount ?: 0

@RunWith(RobolectricTestRunner::class)
class OrdersTest {

    private fun ordersTab(phone: String): MainActivity {
        val main = AppDriver.loginToMain(phone)
        (main.view(R.id.home_bottom) as BottomNavigationBar).selectTab(1)
        // The tab is ready once the main pager has moved to page 1.
        AppDriver.waitUntil("the orders tab") { (main.view(R.id.my_pager) as ViewPager).currentItem == 1 }
        return main
    }

    /** The list of status page [position] of an order pager. */
    private fun page(main: MainActivity, pager: Int, position: Int): RecyclerView {
        // position indexes the adapter's fragment list, one fragment per status tab. requireView
        // throws if that fragment has no view yet.
        val sub = ((main.view(pager) as ViewPager).adapter as OrdersFragmentAdapter).mFragments[position]
        return sub.requireView().findViewById(R.id.order_recyclerView)
    }

    /** The order's detail screen (as a push or a row opens it), once it shows the order. */
    private fun openOrder(orderNum: String): OrderDetailActivity {
        val detail = AppDriver.open(Intent(app, OrderDetailActivity::class.java).putExtra("orderNum", orderNum)) as OrderDetailActivity
        // The number appearing on the screen shows the order has loaded.
        AppDriver.waitUntil("the order") { detail.text(R.id.order_no) == orderNum }
        return detail
    }

    /**
     * Gives null for an unknown number, unlike the non-null lookup in the chat tests, so callers
     * here use !!.
     */
    private fun order(orderNum: String) = Backend.server.store().find("orders", "orderNum", orderNum)

    @Test
    fun theOrdersTabListsOrdersByStatusReloadsOnRefreshAndOpensARow() {
        val main = ordersTab("13800000001")
        val all = page(main, R.id.vp_orders, 0)
        // The all page holds 5 orders. Only the first two names and the first status are checked.
        AppDriver.waitUntil("all orders") { all.rowCount == 5 }
        assertEquals(listOf("陈乐乐", "刘芳"), (0..1).map { all.rowText(it, R.id.order_detail_name) })
        assertEquals("待接诊", all.rowText(0, R.id.order_status))

        val done = page(main, R.id.vp_orders, 3)
        AppDriver.waitUntil("the finished orders") { done.rowCount == 1 }
        assertEquals("陈小明", done.rowText(0, R.id.order_detail_name))
        // Changing a stored status does not change the list by itself. The tab tap reloads it,
        // growing the finished page from 1 row to 2.
        order("IQ202400000002")!!.addProperty("status", 301)
        (main.view(R.id.tab_title) as SmartTabLayout).getTabAt(3).performClick()
        AppDriver.waitUntil("the tab's reload") { done.rowCount == 2 }

        order("IQ202400000005")!!.addProperty("status", 301)
        // autoRefresh returns true when it started a pull. The second changed order then brings
        // the page to 3 rows.
        assertTrue((done.parent as SmartRefreshLayout).autoRefresh())
        AppDriver.waitUntil("the refreshed list") { done.rowCount == 3 }
        assertEquals(listOf("刘芳", "刘芳", "陈小明"), (0..2).map { done.rowText(it, R.id.order_detail_name) })
        assertEquals("已完成", done.rowText(1, R.id.order_status))

        // Row 0 is the order changed first, and tapping it starts the detail for that number.
        done.row(0).performClick()
        val detail = AppDriver.next(main)
        assertTrue(detail is OrderDetailActivity)
        assertEquals("IQ202400000002", detail.intent.getStringExtra("orderNum"))
        AppDriver.waitUntil("the order detail") { detail.text(R.id.order_detail_des) == "病情描述：心悸两天。" }
    }

    @Test
    fun aNurseSeesOnlyHomeCareOrders() {
        val main = ordersTab("13800000002")
        // A nurse gets the home-care pager: the doctor's order pager is gone and the nurse header
        // shows.
        assertEquals(View.GONE, main.view(R.id.vp_orders).visibility)
        assertEquals(View.VISIBLE, main.view(R.id.order_head_layout_nurse).visibility)
        val all = page(main, R.id.vp_orders_door, 0)
        AppDriver.waitUntil("the home-care orders") { all.rowCount == 3 }
        assertEquals(listOf("上门静脉采血", "PICC维护", "上门静脉采血"), (0..2).map { all.rowText(it, R.id.order_door_style_name) })
        assertEquals(listOf("待接单", "待服务", "已完成"), (0..2).map { all.rowText(it, R.id.order_door_status) })
    }

    @Test
    fun reopeningARefusedPrescriptionOpensThePrescriptionScreenForIt() {
        AppDriver.loginToMain("13800000001")
        val detail = openOrder("IQ202400000001")
        val list = detail.view(R.id.rv_records) as RecyclerView
        // Exactly one of the two prescriptions must offer reopening, and single throws otherwise.
        // Its button is then tapped.
        AppDriver.waitUntil("the prescriptions") { list.adapter!!.itemCount == 2 }
        list.rows().single { it.text(R.id.tvCompletePrescription) == "重开处方" }.click(R.id.tvCompletePrescription)

        val prescribe = openNext(PrescribeActivity::class.java)
        // The prescription screen receives the refused prescription's code and count.
        assertEquals("RX202400007104", prescribe.againSinglePre!!.code)
        assertEquals(4, prescribe.againSinglePre!!.preCount)
    }

    @Test
    fun anInquiryWhoseDayIsUpIsClosedOnTheServer() {
        AppDriver.loginToMain("13800000001")
        // A start time years in the past means the inquiry's day is long over when its detail
        // opens.
        order("IQ202400000002")!!.addProperty("startTime", "2020-01-01 10:00:00")
        val detail = openOrder("IQ202400000002")
        AppDriver.waitUntil("the finished order") { detail.text(R.id.order_detail_status) == "已完成" }
        assertEquals("完成时间", detail.text(R.id.order_complete_or_cancel_head))
        // The close is written to the server, not only shown, and the finished order then offers
        // deletion.
        assertEquals(301L, order("IQ202400000002")!!.get("status").asLong)
        assertEquals(View.VISIBLE, detail.view(R.id.delete_order).visibility)

        // Not accepted within a day of payment (seed: paid 30 h ago): cancelled.
        AppDriver.open(Intent(app, OrderDetailActivity::class.java).putExtra("orderNum", "IQ202400000005"))
        // Only the server status is checked for this second order.
        AppDriver.waitUntil("the cancelled order") { order("IQ202400000005")!!.get("status").asLong == 402L }
    }

    @Test
    fun anInquiryWhoseCountdownEndsOnItsOpenDetailIsFinished() {
        AppDriver.loginToMain("13800000001")
        // The start is set 24 h less 3 s ago (86,400,000 ms minus 3,000), so the day ends about
        // three seconds after the detail opens, while a countdown tip still shows.
        // SimpleDateFormat writes it in the default time zone.
        val start = System.currentTimeMillis() - 24 * 3600_000L + 3000
        order("IQ202400000002")!!.addProperty("startTime", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(start)))
        val detail = openOrder("IQ202400000002")
        assertTrue(detail.text(R.id.order_detail_tip).startsWith("问诊将在"))
        // The countdown reaching zero on the open screen must finish the order on the server.
        AppDriver.waitUntil("the finished order") { order("IQ202400000002")!!.get("status").asLong == 301L }
    }

    @Test
    fun aFinishedOrderIsDeleted() {
        AppDriver.loginToMain("13800000001")
        val detail = openOrder("IQ202400000001")
        // Deleting asks for confirmation in a CommonDialog, whose confirm button is then tapped
        // directly.
        detail.click(R.id.delete_order)
        detail.dialog<CommonDialog>().requireView().findViewById<View>(R.id.confirm).performClick()

        AppDriver.waitUntil("the deletion") { AppDriver.lastToast() == "订单删除成功" }
        assertTrue(detail.isFinishing)
        // The order stays in the store, marked with doctorDelete 1, and the detail closes.
        assertEquals(1L, order("IQ202400000001")!!.get("doctorDelete").asLong)
    }

    @Test
    fun anApprovedPrescriptionOpensAsAPdfFromTheServer() {
        // Storage write permission is granted before the download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        AppDriver.loginToMain("13800000001")
        val detail = openOrder("IQ202400000001")
        val prescriptions = detail.view(R.id.rv_records) as RecyclerView
        AppDriver.waitUntil("the prescriptions") { prescriptions.rowCount == 2 }
        // The approved prescription is found by its status text rather than by its position.
        val approved = (0 until 2).first { prescriptions.rowText(it, R.id.tvStatus) == "已通过" }
        prescriptions.row(approved).findViewById<View>(R.id.tvCompletePrescription).performClick()

        val pdf = AppDriver.next()
        assertTrue(pdf is PdfViewActivity)
        // The viewer is handed the file's URL on the server, built from Backend.url.
        assertEquals("${Backend.url}/files/prescription/7101.pdf", pdf.intent.getStringExtra("path"))
        // The title is set once the file's stream is open; pdfium's native code cannot draw it here.
        AppDriver.waitUntil("the downloaded prescription") { pdf.text(R.id.header_title) == "示例诊疗处方笺.pdf" }
    }
}
