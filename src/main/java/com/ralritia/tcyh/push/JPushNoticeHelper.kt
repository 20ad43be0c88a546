/*
 * Turns an opened push notification, given as a JPType and a JSON content string, into an Activity
 * launch. handleNotifyOpen takes the content out of the payload object and passes it to openPage.
 * openPage picks the target screen by type, copies the id it needs from the JSON into intent
 * extras, and hands the intent to toActivity. Check-in results depend on the user info held in
 * BaseApplication. Any type not matched, including null, launches nothing.
 */
package com.ralritia.tcyh.push

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.tcyh.main.activity.MainActivity
import com.ralritia.tcyh.main.activity.home.ConsultingSettingActivity
import com.ralritia.tcyh.main.activity.home.ConsultingSettingListActivity
import com.ralritia.tcyh.main.activity.home.DoorServiceActivity
import com.ralritia.tcyh.main.activity.message.ChatGroupMessageActivity
import com.ralritia.tcyh.main.activity.message.ChatMessageActivity
import com.ralritia.tcyh.main.activity.mine.CashWithdrawalDetailActivity
import com.ralritia.tcyh.main.activity.mine.ProfitStatementDetailActivity
import com.ralritia.tcyh.main.activity.order.OrderDetailActivity
import com.ralritia.tcyh.main.activity.order.OrderDoorDetailActivity
import com.ralritia.tcyh.push.data.JPBaseObj
import com.ralritia.tcyh.push.data.JPEmptyObj
import com.ralritia.tcyh.push.data.JPType
import com.ralritia.tcyh.user.activity.UserInformationInputActivity
import com.ralritia.tcyh.util.LiveDataBus

import org.json.JSONObject

object JPushNoticeHelper {

    /**
     * type 跳转路由类型
     * obj 跳转路由所需要的数据
     * offline 跳转前是否离线
     * */
    fun handleNotifyOpen(context: Context, type: JPType?, obj: JPBaseObj, offline: Boolean) {
        // Callers must pass a JPEmptyObj here, because any other JPBaseObj makes this cast throw
        // ClassCastException.
        val content = (obj as JPEmptyObj).content
        openPage(context, type, content, offline)
    }

    /**
     * For the branches that parse content, JSONObject throws JSONException when content is not
     * valid JSON. A missing key makes optString return "", so the screen then receives an empty
     * id.
     */
    fun openPage(context: Context, type: JPType?, content: String, offline: Boolean) {
        when (type) {
            JPType.CHECK_IN_APPROVED -> {//入住通过
                // If no user info is loaded, nothing opens. Identity 1 opens one of two consulting
                // settings screens, chosen by isSetUp. Identity 3 opens MainActivity at page 0.
                // Every other identity opens DoorServiceActivity.
                val mUserInfoRes = BaseApplication.app?.mUserInfoRes
                if (mUserInfoRes != null) {
                    if (mUserInfoRes.identity == 1) {
                        if (mUserInfoRes.isSetUp == 1) {
                            toActivity(context, Intent(context, ConsultingSettingActivity::class.java), offline)
                        } else {
                            toActivity(context, Intent(context, ConsultingSettingListActivity::class.java),  offline)
                        }
                    }else if (mUserInfoRes.identity == 3) {
                        val intent = Intent(context, MainActivity::class.java)
                        intent.putExtra("page", 0)
                        toActivity(context, intent, offline)
                        // Besides the intent extra, posts page 0 on the LiveDataBus PAGE channel,
                        // so observers of that channel get the page too. Setting the value this
                        // way goes through LiveData setValue, which must run on the main thread.
                        LiveDataBus.get().with(LiveDataBus.PAGE).value = 0
                    }else {
                        toActivity(context, Intent(context, DoorServiceActivity::class.java), offline)

                    }
                }
            }

            JPType.CHECK_NOT_APPROVED -> {//入住拒绝
                val intent = Intent(context, UserInformationInputActivity::class.java)
                // Opens the information input screen with step 2 as its starting step.
                intent.putExtra("step", 2)
                toActivity(context, intent, offline)
            }

            // All six inquiry types share this same body and open OrderDetailActivity. For
            // example, content {"orderNum":"A1"} produces the extra orderNum = "A1".
            JPType.INQUIRY_ACCEPT_TIME_OUT ->{
                val obj = JSONObject(content)
                val orderNum = obj.optString("orderNum")
                val intent = Intent(context, OrderDetailActivity::class.java)
                intent.putExtra("orderNum", orderNum)
                toActivity(context, intent, offline)
            }
            JPType.INQUIRY_DOCTOR1 ->{
                val obj = JSONObject(content)
                val orderNum = obj.optString("orderNum")
                val intent = Intent(context, OrderDetailActivity::class.java)
                intent.putExtra("orderNum", orderNum)
                toActivity(context, intent, offline)
            }
            JPType.INQUIRY_DOCTOR2 ->{
                val obj = JSONObject(content)
                val orderNum = obj.optString("orderNum")
                val intent = Intent(context, OrderDetailActivity::class.java)
                intent.putExtra("orderNum", orderNum)
                toActivity(context, intent, offline)
            }
            JPType.INQUIRY_CANCEL_AUTO_DOCTOR ->{
                val obj = JSONObject(content)
                val orderNum = obj.optString("orderNum")
                val intent = Intent(context, OrderDetailActivity::class.java)
                intent.putExtra("orderNum", orderNum)
                toActivity(context, intent, offline)
            }
            JPType.INQUIRY_DONE_DOCTOR ->{
                val obj = JSONObject(content)
                val orderNum = obj.optString("orderNum")
                val intent = Intent(context, OrderDetailActivity::class.java)
                intent.putExtra("orderNum", orderNum)
                toActivity(context, intent, offline)
            }
            JPType.INQUIRY_EVALUATION ->{
                val obj = JSONObject(content)
                val orderNum = obj.optString("orderNum")
                val intent = Intent(context, OrderDetailActivity::class.java)
                intent.putExtra("orderNum", orderNum)
                toActivity(context, intent, offline)
            }
            // The five home-care types mirror the inquiry branches, but they open
            // OrderDoorDetailActivity with orderNum.
            JPType.HOME_CARE_ACCEPT_TIME_OUT ->{
                val obj = JSONObject(content)
                val orderNum = obj.optString("orderNum")
                val intent = Intent(context, OrderDoorDetailActivity::class.java)
                intent.putExtra("orderNum", orderNum)
                toActivity(context, intent, offline)
            }

            JPType.HOME_CARE_DOCTOR ->{
                val obj = JSONObject(content)
                val orderNum = obj.optString("orderNum")
                val intent = Intent(context, OrderDoorDetailActivity::class.java)
                intent.putExtra("orderNum", orderNum)
                toActivity(context, intent, offline)
            }
            JPType.HOME_CARE_CANCEL_AUTO_DOCTOR ->{
                val obj = JSONObject(content)
                val orderNum = obj.optString("orderNum")
                val intent = Intent(context, OrderDoorDetailActivity::class.java)
                intent.putExtra("orderNum", orderNum)
                toActivity(context, intent, offline)
            }
            JPType.HOME_CARE_DONE_DOCTOR ->{
                val obj = JSONObject(content)
                val orderNum = obj.optString("orderNum")
                val intent = Intent(context, OrderDoorDetailActivity::class.java)
                intent.putExtra("orderNum", orderNum)
                toActivity(context, intent, offline)
            }
            JPType.HOME_CARE_EVALUATION ->{
                val obj = JSONObject(content)
                val orderNum = obj.optString("orderNum")
                val intent = Intent(context, OrderDoorDetailActivity::class.java)
                intent.putExtra("orderNum", orderNum)
                toActivity(context, intent, offline)
            }
            // The JSON key is cashId, but the extra is passed under the key "id".
            JPType.CASH_WITHDRAWAL_SUCCESS ->{//成功
                val obj = JSONObject(content)
                val cashId = obj.optString("cashId")
                val intent = Intent(context, CashWithdrawalDetailActivity::class.java)
                intent.putExtra("id", cashId)
                toActivity(context, intent, offline)
            }
            // Success and failure open the same detail screen, so that screen must tell the two
            // outcomes apart on its own.
            JPType.CASH_WITHDRAWAL_FAIL ->{//拒绝
                val obj = JSONObject(content)
                val cashId = obj.optString("cashId")
                val intent = Intent(context, CashWithdrawalDetailActivity::class.java)
                intent.putExtra("id", cashId)
                toActivity(context, intent, offline)
            }

            // Passes settlementId under the same key name it has in the JSON.
            JPType.INCOME_SELECT ->{
                val obj = JSONObject(content)
                val settlementId = obj.optString("settlementId")
                val intent = Intent(context, ProfitStatementDetailActivity::class.java)
                intent.putExtra("settlementId", settlementId)
                toActivity(context, intent, offline)
            }
            // An empty or missing groupId opens a one-to-one chat with createUid + "ca". For
            // example, createUid "42" gives "42ca". Otherwise the group chat opens with the
            // groupId, and the same suffixed id is passed as patientId.
            JPType.PRE_SHEN_HE_FAILURE ->{
                val obj = JSONObject(content)
                val groupId = obj.optString("groupId")
                val createUid = obj.optString("createUid")
                if(TextUtils.isEmpty(groupId)) {
                    val intent = Intent(context, ChatMessageActivity::class.java)
                    intent.putExtra("toChatImUserId", createUid+"ca")
                    toActivity(context, intent, offline)
                }else {
                    val intent = Intent(context, ChatGroupMessageActivity::class.java)
                    intent.putExtra("toChatImUserId", groupId)
                    intent.putExtra("patientId", createUid+"ca")
                    toActivity(context, intent, offline)
                }

            }
            else -> {}
        }
    }

    /**
     * When background is false, adds NEW_TASK and CLEAR_TOP. NEW_TASK lets the activity start from
     * a non-Activity context, and CLEAR_TOP drops any activities above an existing instance of the
     * target. When background is true, no flags are added, so the context must be one that can
     * start an activity without FLAG_ACTIVITY_NEW_TASK, such as an Activity.
     */
    private fun toActivity(context: Context, intent: Intent, background: Boolean) {
        if (!background) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        context.startActivity(intent)
    }

}
