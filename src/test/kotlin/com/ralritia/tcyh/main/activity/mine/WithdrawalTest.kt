package com.ralritia.tcyh.main.activity.mine

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.tcyh.AppDriver
import com.ralritia.tcyh.Backend
import com.ralritia.tcyh.R
import com.ralritia.tcyh.click
import com.ralritia.tcyh.dialog
import com.ralritia.tcyh.dialog.WithdrawalAmountDialog
import com.ralritia.tcyh.helper.BankInfoHelper
import com.ralritia.tcyh.openWith
import com.ralritia.tcyh.rows
import com.ralritia.tcyh.text
import com.ralritia.tcyh.type
import com.ralritia.tcyh.view
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class WithdrawalTest {

    private val store get() = Backend.server.store()

    /** Marks the doctor's incomes as settled (or not) on the server. */
    private fun settle(settled: Boolean, vararg ids: Int) = synchronized(store) {
        // The store's lock is held while rows change, since the server answers the app from its
        // own threads during the test; the !! fails if an income id is not seeded.
        for (id in ids) store.find("incomes", "id", id)!!.addProperty("_settled", settled)
    }

    private fun myProfit(): MyProfitActivity {
        val main = mineTab()
        main.click(R.id.profit)
        return AppDriver.next(main) as MyProfitActivity
    }

    /** From the income screen showing [balance], the withdrawal screen once the default card shows. */
    private fun withdrawal(balance: String): CashWithdrawalActivity {
        val profit = myProfit()
        // Waiting for the balance first means the withdrawal screen opens after the figures
        // loaded.
        AppDriver.waitUntil("the balance") { profit.text(R.id.to_be_withdrawn) == balance }
        profit.click(R.id.cash_withdrawal)
        val cash = AppDriver.next(profit) as CashWithdrawalActivity
        // A visible first-card row shows the default card has loaded, which the tests then read
        // and submit to.
        AppDriver.waitUntil("the default card") { cash.view(R.id.cash_withdrawal_card_one).visibility == android.view.View.VISIBLE }
        return cash
    }

    @Test
    fun theIncomeScreenShowsTheServersFiguresAndThisMonthsDetails() {
        // paid today, so this month's details hold it whatever the date
        store.find("incomes", "id", 7201)!!.addProperty("payTime", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
        val profit = myProfit()
        // Seeded figures: 85.00 available and 88.00 still to settle; settling 7203 and 7204 later
        // moves the 88.00 across for 85.00 + 88.00 = 173.00.
        AppDriver.waitUntil("the figures") { profit.text(R.id.to_be_withdrawn) == "85.00" }
        assertEquals("88.00", profit.text(R.id.to_be_settled))
        assertEquals("0.00", profit.text(R.id.tv_doing))

        profit.click(R.id.income_details)
        val details = AppDriver.next(profit)
        // Only the income just given today's payTime falls in this month, so the list holds a
        // single row.
        AppDriver.waitUntil("the details") { details.text(R.id.tvTotalProfit) == "累计收益: 40.00" }
        val row = (details.view(R.id.profit_recycler_view) as RecyclerView).rows().single()
        assertEquals("IQ202400000001", row.text(R.id.profit_order_number))
        assertEquals("专家问诊订单", row.text(R.id.tv_title))
        assertEquals("+40.00", row.text(R.id.profit_money))
    }

    @Test
    fun theTotalIncomeTipKeepsItsTextThroughARotation() {
        val profit = myProfit()
        profit.click(R.id.income_details)
        val details = AppDriver.next(profit)
        details.click(R.id.ll_totalProfit)
        // The tip dialog is looked up on the activity rotate returns, and its text must have
        // survived recreation.
        val tip = (AppDriver.rotate(details) as FragmentActivity).dialog<WithdrawalAmountDialog>()
        assertEquals("收益为分成金额统计，非订单金额", tip.requireView().text(R.id.tv_content))
    }

    @Test
    fun tappingTheHeaderOfAStatementsRecordsKeepsTheRecordsShown() {
        AppDriver.loginToMain("13800000001")
        // the screen a settlement notification opens
        val statement = openWith(ProfitStatementDetailActivity::class.java, "settlementId" to "7001").get()
        val items = statement.view(R.id.profit_statement_item_recyclerView) as RecyclerView
        // Three items is the seeded statement's size; tapping earlier would find no row.
        AppDriver.waitUntil("the statement") { items.adapter?.itemCount == 3 }
        items.rows()[0].click(R.id.profit_statement_detail)
        val records = AppDriver.next(statement) as ProfitRecordActivity
        val list = records.view(R.id.profit_record_recyclerView) as RecyclerView
        // The header is the row holding profit_record_date_range, above at least one record;
        // tapping it must start nothing and keep the screen open.
        AppDriver.waitUntil("the header above the records") { list.rows().let { it.size > 1 && it[0].findViewById<View>(R.id.profit_record_date_range) != null } }
        list.rows()[0].performClick()
        assertNull(shadowOf(records).nextStartedActivity)
        assertFalse(records.isFinishing)
    }

    @Test
    fun aWithdrawalWithinTheBalanceGoesToTheDefaultCardAndLowersTheBalance() {
        settle(true, 7203, 7204)
        val cash = withdrawal("173.00")
        assertEquals("尾号3445储蓄卡", cash.text(R.id.bank_card_number))
        // 150 lies within 173.00 and above the 100.00 minimum, so the button is enabled.
        cash.type(R.id.money_actual, "150")
        cash.click(R.id.sure_cash_withdrawal)

        val success = AppDriver.next(cash) as CashWithdrawalSuccessActivity
        val record = store.table("cashRecords").last()
        // The server keeps the amount in hundredths: 150.00 is stored as 15000, sent to the card
        // whose number ends in 3445 as the label shows.
        assertEquals(15000L, record.get("applyAmount").asLong)
        assertEquals("6222020200112233445", record.get("bankCard").asString)
        success.click(R.id.go_on_cash_withdrawal)
        val again = AppDriver.next(success)
        // 173.00 − 150.00 leaves 23.00 on the new withdrawal screen.
        AppDriver.waitUntil("the lowered balance") { again.text(R.id.money_available) == "可提现金额23.00元，" }
    }

    @Test
    fun amountsAboveTheBalanceOrUnderTheMinimumAreRefused() {
        settle(true, 7203, 7204)
        val cash = withdrawal("173.00")
        cash.type(R.id.money_actual, "500")
        // 500 exceeds 173.00 and is refused as it is typed, with the button left off.
        assertEquals("提现金额不能超过可提现金额", AppDriver.lastToast())
        assertFalse(cash.view(R.id.sure_cash_withdrawal).isEnabled)
        // under 100.00 the button stays off, so the screen's minimum message never needs to show
        cash.type(R.id.money_actual, "50")
        assertFalse(cash.view(R.id.sure_cash_withdrawal).isEnabled)

        // the server checks its own balance: an income taken back after the screen opened leaves 109.00
        settle(false, 7204)
        // The screen still holds 173.00, so 150 passes its own checks and is sent; the server
        // weighs it against 109.00 (173.00 minus 7204's 64.00) and refuses.
        cash.type(R.id.money_actual, "150")
        cash.click(R.id.sure_cash_withdrawal)
        AppDriver.waitUntil("the server's refusal") { AppDriver.lastToast() == "提现金额超出可提现金额" }
        // The table's size is unchanged and no success screen starts.
        assertEquals(1, store.table("cashRecords").size)
        assertNull(shadowOf(cash).nextStartedActivity)
    }

    @Test
    fun aBankCardIsUnboundAndAnotherBoundWithAnSmsCode() {
        val profit = myProfit()
        profit.click(R.id.bank_card_management)
        val cards = AppDriver.next(profit) as BankCardManagerActivity
        val list = cards.view(R.id.bank_card_recycler_view) as RecyclerView
        AppDriver.waitUntil("the cards") { list.adapter!!.itemCount == 1 }
        list.rows()[0].click(R.id.delete_bank_card)
        cards.dialog<CommonDialog>().requireView().click(R.id.confirm)
        AppDriver.waitUntil("the unbinding") { AppDriver.lastToast() == "银行卡删除成功" }
        assertNull(store.find("bankCards", "bankCardBindingId", 8001))
        assertEquals(0, list.adapter!!.itemCount)

        cards.click(R.id.right_title)
        val add = AppDriver.next(cards) as BankCardAddActivity
        add.type(R.id.bank_card_number, "6214830012345678")
        // The bank picker lists BankInfoHelper's banks, so the row index below only means
        // something once that list is loaded.
        AppDriver.waitUntil("the bank list") { !BankInfoHelper.bankInfoList.isNullOrEmpty() }
        add.click(R.id.bank_name)
        val banks = AppDriver.next(add) as BankCardSelectForAddActivity
        (banks.view(R.id.bank_recycler_view) as RecyclerView).rows()[3].performClick()
        // Robolectric does not carry a finished activity's result back to its caller, so the
        // picker's result code and intent are handed to the add screen directly.
        shadowOf(add).receiveResult(banks.intent, shadowOf(banks).resultCode, shadowOf(banks).resultIntent)
        assertEquals("招商银行", add.text(R.id.bank_name))
        add.type(R.id.bank_sub_name, "成都高新支行")
        add.type(R.id.bank_card_phone, "13800000001")
        add.click(R.id.bank_card_send_code)
        add.type(R.id.bank_card_code, AppDriver.smsCode("13800000001"))
        add.click(R.id.bank_card_add_next)

        AppDriver.waitUntil("the binding") { AppDriver.lastToast() == "添加成功" }
        assertTrue(add.isFinishing)
        val card = store.find("bankCards", "bankCard", "6214830012345678")!!
        assertEquals("招商银行", card.get("bankName").asString)
        // The stored code comes from the picked bank's entry, since only the name was chosen on
        // screen.
        assertEquals("CMB", card.get("code").asString)
        assertEquals("成都高新支行", card.get("bankBranchName").asString)
        assertEquals(2, card.get("mark").asInt)
    }
}
