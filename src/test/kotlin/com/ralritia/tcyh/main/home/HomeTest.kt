/*
 * Tests the main screen by role and its dashboard, and holds helpers that other test classes
 * share: confirm for a CommonDialog, pick for a picker AlertDialog and returnTo for handing back
 * an activity result. The tests cover the dashboard's counts and pending orders, the invite dialog
 * across a rotation, the tab sets a pharmacist and a nurse get, a home-care order taken from
 * acceptance through the to-do list to completion, and the navigation button. The helpers idle the
 * main looper after acting so that posted work runs before the test reads the UI.
 */
package com.ralritia.tcyh.main.home

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.tcyh.AppDriver
import com.ralritia.tcyh.Backend
import com.ralritia.tcyh.R
import com.ralritia.tcyh.click
import com.ralritia.tcyh.dialog
import com.ralritia.tcyh.dialog.InviteJoinDialog
import com.ralritia.tcyh.main.activity.MainActivity
import com.ralritia.tcyh.main.activity.home.TodoActivity
import com.ralritia.tcyh.main.activity.home.TodoDetailActivity
import com.ralritia.tcyh.main.activity.order.OrderDetailActivity
import com.ralritia.tcyh.main.activity.order.OrderDoorDetailActivity
import com.ralritia.tcyh.main.fragment.AuditCenterFragment
import com.ralritia.tcyh.main.fragment.HomeFragment
import com.ralritia.tcyh.main.fragment.MessageFragment
import com.ralritia.tcyh.main.fragment.MineFragment
import com.ralritia.tcyh.main.fragment.OrderFragment
import com.ralritia.tcyh.row
import com.ralritia.tcyh.text
import com.ralritia.tcyh.view
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * Exactly one of MainActivity's fragments is resumed at a time; its class names the page on
     * screen.
     */
    private fun shownPage(main: MainActivity) = main.fragments.single { it.isResumed }.javaClass

    private fun tab(main: MainActivity, index: Int) {
        (main.view(R.id.home_bottom) as BottomNavigationBar).selectTab(index)
        // Idles so the fragment switch that selectTab starts has finished before shownPage runs.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun homeCareStatus(orderNum: String) = Backend.server.store().find("homeCare", "orderNum", orderNum)!!["status"].asInt

    @Test
    fun theDashboardShowsTheServersCountsAndPendingOrdersAndARowOpensItsOrder() {
        val main = AppDriver.loginToMain("13800000001")
        val list = main.view(R.id.home_recycler_view) as RecyclerView
        // Waits for both the count and the two rows, so row 0 exists before it is read.
        AppDriver.waitUntil("the counts and pending orders") { main.text(R.id.home_order_all) == "2" && list.adapter!!.itemCount == 2 }

        val row = list.row(0)
        // The row joins name, sex and age with two spaces.
        assertEquals("陈乐乐  男  6岁", row.findViewById<TextView>(R.id.item_home_info).text.toString())
        row.performClick()
        val order = AppDriver.next(main)
        assertTrue(order is OrderDetailActivity)
        // The row hands its order number to the detail screen in the "orderNum" extra.
        assertEquals("IQ202400000003", order.intent.getStringExtra("orderNum"))
    }

    @Test
    fun theInviteCodeStaysUpThroughARotation() {
        val main = AppDriver.loginToMain("13800000001")
        AppDriver.waitUntil("the invite entry") { main.view(R.id.home_invite_layout).visibility == View.VISIBLE }
        main.click(R.id.home_invite_layout)
        // There is no assertion of its own: looking up InviteJoinDialog on the recreated screen is
        // the check.
        AppDriver.rotate(main).dialog<InviteJoinDialog>()
    }

    @Test
    fun aPharmacistStartsOnTheAuditTabAndANurseOnTheHomeTab() {
        val pharmacist = AppDriver.loginToMain("13800000003")
        // A pharmacist gets three pages and no home or order page.
        assertEquals(listOf(AuditCenterFragment::class.java, MessageFragment::class.java, MineFragment::class.java), pharmacist.fragments.map { it.javaClass })
        assertEquals(AuditCenterFragment::class.java, shownPage(pharmacist))
        // For a pharmacist, index 2 is the Mine page, which holds the logout button.
        tab(pharmacist, 2)
        assertEquals(MineFragment::class.java, shownPage(pharmacist))
        pharmacist.click(R.id.logout)
        AppDriver.waitUntil("the logout") { pharmacist.isFinishing }
        AppDriver.closeScreens() // the finished screen goes, with the requests it still had open

        val nurse = AppDriver.loginToMain("13800000002")
        // A nurse starts on the Home page; her index 1 is the Order page.
        assertEquals(HomeFragment::class.java, shownPage(nurse))
        tab(nurse, 1)
        assertEquals(OrderFragment::class.java, shownPage(nurse))
    }

    /** The nurse opens the pending home-care order from her home tab. */
    private fun openPendingOrder(main: MainActivity): OrderDoorDetailActivity {
        val pending = main.view(R.id.home_recycler_view) as RecyclerView
        // The nurse has exactly one pending home-care order.
        AppDriver.waitUntil("the pending home-care order") { pending.adapter!!.itemCount == 1 }
        pending.row(0).performClick()
        val order = AppDriver.next(main) as OrderDoorDetailActivity
        // Waits for the order number so the buttons act on a loaded order.
        AppDriver.waitUntil("the order") { order.text(R.id.order_no) == "HC202400000001" }
        return order
    }

    @Test
    fun aNurseAcceptsAHomeCareOrderSeesItInTomorrowsToDosAndFinishesIt() {
        val main = AppDriver.loginToMain("13800000002")
        val order = openPendingOrder(main)
        order.click(R.id.accept_order)
        order.confirm()
        AppDriver.waitUntil("the accepted order") { order.view(R.id.complete_order).visibility == View.VISIBLE }
        // Accepting stores status 202 on the home-care record.
        assertEquals(202, homeCareStatus("HC202400000001"))

        main.click(R.id.home_daiban)
        val todo = AppDriver.next(main) as TodoActivity
        (todo.view(R.id.date_recyclerView) as RecyclerView).row(1).performClick()
        val todos = todo.view(R.id.to_do_recycler_view) as RecyclerView
        AppDriver.waitUntil("tomorrow's to-dos") { todos.adapter!!.itemCount == 1 }
        todos.row(0).performClick()
        val detail = AppDriver.next(todo) as TodoDetailActivity
        assertEquals("上门静脉采血", detail.text(R.id.to_do_detail_type))
        assertEquals("四川省成都市锦江区示例路1号", detail.text(R.id.to_do_detail_address))

        // The order screen is still open behind the to-do screens and is driven directly.
        order.click(R.id.complete_order)
        order.confirm()
        AppDriver.waitUntil("the finished order") { order.view(R.id.delete_order).visibility == View.VISIBLE }
        // Completing stores status 301.
        assertEquals(301, homeCareStatus("HC202400000001"))
    }

    @Test
    fun aHomeCareOrdersNavigationButtonReachesTheMapOnceTheServerPlacesTheAddress() {
        val main = AppDriver.loginToMain("13800000002")
        val order = openPendingOrder(main)

        // Until the address is geocoded the button only asks the user to try again.
        AppDriver.waitUntil("the map step") {
            // Clicks again on each poll; only once the address is placed does the click reach the
            // map step, which gives this toast when no map app is installed.
            order.click(R.id.order_door_address_layout)
            AppDriver.lastToast() == "您尚未安装高德地图"
        }
        // The fallback opens the app-store page of the map app.
        assertEquals("market://details?id=com.autonavi.minimap", shadowOf(order).nextStartedActivity.dataString)
    }
}

/** Confirms the CommonDialog the screen shows. */
internal fun FragmentActivity.confirm() {
    // Idles first so that a dialog shown by posted work exists before the lookup.
    shadowOf(Looper.getMainLooper()).idle()
    dialog<CommonDialog>().requireView().click(R.id.confirm)
}

/** Picks the item starting with [label] in the picker dialog now shown and confirms it. */
internal fun pick(label: String) {
    // Takes the most recent AlertDialog, so callers must pick once per dialog, in the order the
    // screen opens them.
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    val items = shadowOf(dialog).items.map { it.toString() }
    // Matches by prefix, so a label like "22:00" finds its item even if the item has more text. A
    // missing label throws an AssertionError listing the items, rather than clicking index -1.
    shadowOf(dialog).clickOnItem(items.indexOfFirst { it.startsWith(label) }.also { if (it < 0) throw AssertionError("no $label in $items") })
    // The positive button applies the choice; idling lets the screen take in the value before the
    // next pick.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Hands this finished screen's result to [caller], which started it for a result. */
internal fun Activity.returnTo(caller: Activity) {
    // Only a finished screen has its final result, so this must follow the click that closes the
    // screen.
    assertTrue(isFinishing)
    // Delivers onActivityResult to the caller, using this screen's own intent as the request that
    // started it.
    shadowOf(caller).receiveResult(intent, shadowOf(this).resultCode, shadowOf(this).resultIntent)
    shadowOf(Looper.getMainLooper()).idle()
}
