/*
 * Shows an assistant's profile page and lets the user open a chat with them. onCreate calls
 * initData, which wires the send button and asks the presenter for the assistant's details. The
 * presenter answers through the IMessageView callbacks: getAssistantInfo fills the views, or
 * onDataNull closes the page. getAssistantInfo also records the chat id and name in two fields,
 * which the send button reads when tapped. It saves the assistant as an IM user and updates the
 * application-wide assistant id, while scrolling fades the title bar in.
 */
package com.ralritia.tcyh.main.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.bumptech.glide.Glide
import com.ralritia.basemodule.basedata.IMUserInfo
import com.ralritia.basemodule.basedata.ImUserInfoDaoHelper
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.main.activity.message.ChatAssistantActivity
import com.ralritia.tcyh.main.presenter.AssistantPagePresenter
import com.ralritia.tcyh.main.view.IMessageView

import de.hdodenhof.circleimageview.CircleImageView

import kotlin.math.absoluteValue

class AssistantPageActivity : BaseMvpActivity<AssistantPagePresenter>(), IMessageView {
    /**
     * Stays empty until getAssistantInfo runs, so a tap on send before then passes an empty id to
     * the chat screen.
     */
    var toChatImUserId = ""
    var assistantName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_assistant_page
    }

    override fun getAssistantInfo(assistant: PeopleInfoEntity?) {
        Glide.with(this)
            .load(assistant?.headImage)
            .error(R.mipmap.ic_male)
            .into(findViewById<CircleImageView>(R.id.ivCircle))
        findViewById<TextView>(R.id.tv_name).text = assistant?.name
        // Numeric title codes 1 to 10 map to fixed rank labels, and any other code or a null
        // assistant gives an empty label.
        val zhiChen = when (assistant?.title?.toInt()) {
            1 -> "医士"
            2 -> "医师"
            3 -> "主治医师"
            4 -> "副主任医师"
            5 -> "主任医师"
            6 -> "护士"
            7 -> "护师"
            8 -> "主管护师"
            9 -> "副主任护师"
            10 -> "主任护师"
            else -> ""
        }
        findViewById<TextView>(R.id.tv_zhiChen).text = zhiChen
        findViewById<TextView>(R.id.tv_school).text = "${assistant?.mechanism}·${assistant?.department}"
        // The licence line is only written when a code exists; otherwise the view keeps whatever
        // text the layout gives it.
        if (assistant?.licenseCode?.isNotEmpty() == true) {
            findViewById<TextView>(R.id.authentication_code).text =
                "执业证书编号：%s".format(hiddenWithCode(assistant?.licenseCode))
        }
        findViewById<TextView>(R.id.tv_goodAt).text = assistant?.field
        findViewById<TextView>(R.id.tv_jianJie).text = assistant?.introduction
        // The chat id is the assistant id with "mc" appended (id 42 gives "42mc"), the same form
        // saved below, so the chat screen, the stored user info and the application's assistant id
        // agree.
        toChatImUserId = assistant?.let { it.id.toString() + "mc" } ?: ""
        assistantName = assistant?.name
        // A null assistant clears the application-wide assistant id instead of keeping a stale
        // one.
        if (assistant == null) {
            (applicationContext as TcMedicalApplication).updateAssistantId("")
        } else {
            ImUserInfoDaoHelper.saveImUserInfo(
                this,
                IMUserInfo(assistant.id.toString() + "mc", assistant.name, assistant.headImage)
            )
            (applicationContext as TcMedicalApplication).updateAssistantId(assistant.id.toString() + "mc")
        }
    }

    override fun onDataNull() {
        ToastUtils.show("你与该医助已经取消关联")
        finish()
    }

    /** Masks the middle of a licence code, keeping the first four and last two characters. */
    private fun hiddenWithCode(code: String?): String {
        if (code == null) {
            return ""
        }
        // Codes shorter than seven characters are returned unmasked; "AB12345678" becomes
        // "AB12******78".
        return if (code.length < 7) {
            code
        } else {
            val start = code.substring(0, 4)
            val end = code.substring(code.length - 2)
            "${start}******${end}"
        }
    }

    override fun keepStatusBarHeight(): Boolean {
        return false
    }

    private fun initData() {
        // The click reads both fields at tap time, so it picks up values set later by
        // getAssistantInfo.
        findViewById<TextView>(R.id.send_message).singleClick {
            ChatAssistantActivity.start(this, toChatImUserId, assistantName)
        }
        mPresenter.assistantDetail()
    }

    override fun initView() {
        // The title bar starts fully transparent and only appears through the scroll listener.
        findViewById<View>(R.id.title_layout).alpha = 0f
        // Fade the title bar in as the content scrolls under it
        findViewById<NestedScrollView>(R.id.scroll_view).setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY.absoluteValue < findViewById<View>(R.id.title_layout).height) {
                // Alpha grows linearly with scroll distance: with a 200-pixel title bar, scrolling
                // 50 gives 0.25, and from 200 onward it stays at 1.
                findViewById<View>(R.id.title_layout).alpha =
                    scrollY.absoluteValue * 1.0f / findViewById<View>(R.id.title_layout).height
            } else {
                findViewById<View>(R.id.title_layout).alpha = 1.0f
            }
        }
    }

    override fun initPresenter() {
        mPresenter = AssistantPagePresenter(this)
        // The presenter keeps this activity as its view so its results arrive in getAssistantInfo
        // or onDataNull.
        mPresenter.mRootView = this
    }


    companion object {
        /**
         * A null context means no activity is started.
         */
        fun show(activity: Context?) {
            val intent = Intent(activity, AssistantPageActivity::class.java)
            activity?.startActivity(intent)
        }
    }
}
