/*
 * Covers a nurse's home-visit service items: adding a catalogue item, finding it in her list,
 * taking it off the shelf, changing its price and deleting it, and refusing an item without a
 * price. openAddScreen logs in as the nurse, waits for her two seeded items and opens the add
 * screen; chooseItem goes through the selection screen and hands its result back with returnTo.
 * Assertions read doorServices rows of doctorId 1002 by projectId, where prices are kept in
 * hundredths, so 120 becomes 12000.
 */
package com.ralritia.tcyh.main.home

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.ralritia.tcyh.AppDriver
import com.ralritia.tcyh.Backend
import com.ralritia.tcyh.R
import com.ralritia.tcyh.click
import com.ralritia.tcyh.main.activity.home.DoorServiceActivity
import com.ralritia.tcyh.main.activity.home.DoorServiceAddOrEditActivity
import com.ralritia.tcyh.main.activity.home.DoorServiceDetailActivity
import com.ralritia.tcyh.main.activity.home.DoorServiceSelectActivity
import com.ralritia.tcyh.main.adapter.home.DoorServiceSelectRightAdapter
import com.ralritia.tcyh.row
import com.ralritia.tcyh.text
import com.ralritia.tcyh.type
import com.ralritia.tcyh.view
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DoorServiceTest {

    /**
     * Returns null when no row matches, which the deletion and refusal checks rely on.
     */
    private fun item(projectId: String): JsonObject? =
        Backend.server.store().table("doorServices").firstOrNull { it["doctorId"].asLong == 1002L && it["projectId"].asString == projectId }

    /** The nurse opens 上门医护 from the dashboard and the add screen from its title bar. */
    private fun openAddScreen(): Pair<DoorServiceActivity, DoorServiceAddOrEditActivity> {
        val main = AppDriver.loginToMain("13800000002")
        main.click(R.id.home_yihu)
        val services = AppDriver.next(main) as DoorServiceActivity
        // Two seeded items must be listed first; the add test later waits for a third.
        AppDriver.waitUntil("the nurse's items") { services.list().adapter!!.itemCount == 2 }
        services.click(R.id.right_title)
        // The list screen is returned as well, because the new item only shows there after a
        // refresh.
        return services to AppDriver.next(services) as DoorServiceAddOrEditActivity
    }

    private fun DoorServiceActivity.list() = view(R.id.door_service_recycler_view) as RecyclerView

    /** Chooses the catalogue item [name], the first of category row [category]. */
    private fun chooseItem(add: DoorServiceAddOrEditActivity, category: Int, name: String) {
        add.click(R.id.door_service_item)
        val select = AppDriver.next(add) as DoorServiceSelectActivity
        val left = select.view(R.id.department_recycler_left) as RecyclerView
        val right = select.view(R.id.department_recycler_right) as RecyclerView
        // The left list must show its three categories and the right list some items before a
        // category is picked.
        AppDriver.waitUntil("the categories") { left.adapter!!.itemCount == 3 && right.adapter!!.itemCount > 0 }
        left.row(category).performClick()
        // Waiting for exactly this one name makes sure the right list has reloaded for the new
        // category, not still showing the previous one.
        AppDriver.waitUntil("the category's items") { (right.adapter as DoorServiceSelectRightAdapter).data.map { it.projectName } == listOf(name) }
        right.row(0).performClick()
        // The selection screen was started for a result, so its choice reaches the add screen only
        // through returnTo.
        select.returnTo(add)
    }

    @Test
    fun aNurseAddsACatalogueItemThenUnlistsEditsAndDeletesIt() {
        val (services, add) = openAddScreen()
        // Category row 1 holds one item; the asserts below find it under projectId 603.
        chooseItem(add, 1, "居家康复理疗")
        add.type(R.id.door_service_price, "120")
        add.click(R.id.sure)
        AppDriver.waitUntil("the added item") { AppDriver.lastToast() == "项目添加成功" }
        assertEquals(12000L, item("603")!!["price"].asLong)

        (services.view(R.id.door_service_smartRefreshLayout) as SmartRefreshLayout).autoRefresh()
        AppDriver.waitUntil("the new item listed") { services.list().adapter!!.itemCount == 3 }
        // The new item comes after the two seeded ones, at index 2.
        val row = services.list().row(2)
        assertEquals("居家康复理疗", row.findViewById<TextView>(R.id.item_door_service_name).text.toString())
        row.performClick()
        val detail = AppDriver.next(services) as DoorServiceDetailActivity

        detail.click(R.id.door_service_down_up)
        detail.confirm()
        // After confirming, the detail screen shows the off-shelf status and the row's type
        // becomes 1.
        AppDriver.waitUntil("the item taken off the shelf") { detail.text(R.id.door_service_status) == "已下架" }
        assertEquals(1, item("603")!!["type"].asInt)

        detail.click(R.id.door_service_edit)
        val edit = AppDriver.next(detail) as DoorServiceAddOrEditActivity
        edit.type(R.id.door_service_price, "150")
        edit.click(R.id.sure)
        AppDriver.waitUntil("the edit") { edit.isFinishing }
        // The edit screen finishes first; returning its result refreshes the detail screen's
        // price.
        edit.returnTo(detail)
        assertEquals("150/次", detail.text(R.id.door_service_price))
        assertEquals(15000L, item("603")!!["price"].asLong)

        detail.click(R.id.door_service_delete)
        detail.confirm()
        AppDriver.waitUntil("the deletion") { AppDriver.lastToast() == "删除成功" }
        assertNull(item("603"))
        // A successful delete also closes the detail screen.
        assertTrue(detail.isFinishing)
    }

    @Test
    fun anItemWithoutAPriceIsRefused() {
        val (_, add) = openAddScreen()
        chooseItem(add, 1, "居家康复理疗")
        // No price was typed, so the check runs before any request and the toast is there at once.
        add.click(R.id.sure)

        assertEquals("请填写服务价格", AppDriver.lastToast())
        assertNull(item("603"))
    }
}
