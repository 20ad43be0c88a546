/*
 * Builds the message screen: a header of push-message summaries fetched through the view model,
 * followed by chat conversations read from the EMClient chat manager, filtered and ordered newest
 * first. Refreshes come from resume, pull-to-refresh, EventBus IM events and JPush callbacks, and
 * all of them go through refreshData into loadConversationList. That method rebuilds
 * emConversations in place, and the adapter reads it by reference, so each change is followed by
 * notifyDataSetChanged. For group chats it asks the presenter for member lists, which come back in
 * inquiryGroupMembers and are saved locally. For patient chats with no cached nickname it requests
 * user info, which comes back in userInfo.
 */
package com.ralritia.tcyh.main.fragment

import android.util.Pair
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.ralritia.basemodule.basedata.IMUserInfo
import com.ralritia.basemodule.basedata.ImUserInfoDaoHelper
import com.ralritia.basemodule.basedata.InquiryGroupDaoHelper
import com.ralritia.basemodule.basedata.InquiryGroupInfo
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.utils.SchedulerUtils
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.fragment.BaseMvpFragment
import com.ralritia.provider.data.UserInfo
import com.ralritia.provider.data.response.InquiryGroupMembersRes
import com.ralritia.provider.data.response.JPushMessageHintRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.event.UpdateOrderEvent
import com.ralritia.tcyh.event.UpdateUserInfoEvent
import com.ralritia.tcyh.helper.ReddotHelper
import com.ralritia.tcyh.main.adapter.message.ChatRecordViewAdapter
import com.ralritia.tcyh.main.easemob.CmdMessage
import com.ralritia.tcyh.main.easemob.HaveReadMessage
import com.ralritia.tcyh.main.easemob.ReceiveMessage
import com.ralritia.tcyh.main.presenter.MessageFragmentPresenter
import com.ralritia.tcyh.main.view.IMessageView
import com.ralritia.tcyh.push.data.JPMessage
import com.ralritia.tcyh.push.data.JPNotifyMessage
import com.ralritia.tcyh.push.data.JPType
import com.ralritia.tcyh.util.JPushHelper
import com.ralritia.tcyh.util.OnJPushMessageListener
import com.ralritia.tcyh.util.PushEvent
import com.ralritia.tcyh.viewmodel.PushViewmodel
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.Observable

import java.util.Collections
import java.util.Comparator

import kotlinx.android.synthetic.main.fragment_message.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the presenter's view and as a JPush listener, registered in initView and removed in
 * onDestroy.
 */
class MessageFragment : BaseMvpFragment<MessageFragmentPresenter>(), IMessageView,
    OnJPushMessageListener {
    /**
     * Created in initView; earlier or later calls reach it through ?. and do nothing while it is
     * null.
     */
    private var messageAdapter: ChatRecordViewAdapter? = null

    /**
     * Scoped to this fragment; its dataResult delivers tagged API results that initView dispatches
     * by tag.
     */
    private val viewModel: PushViewmodel by lazy {
        ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory
                .getInstance(BaseApplication.app)
        ).get(PushViewmodel::class.java)
    }

    override fun setContentLayout() = R.layout.fragment_message
    /**
     * The adapter holds both lists by reference, so they are cleared and refilled, never
     * reassigned; together they decide whether the empty view shows.
     */
    private var emConversations = ArrayList<EMConversation>()
    private var headerViewDataList = ArrayList<JPushMessageHintRes>()

    override fun initPresenter() {
        mPresenter = MessageFragmentPresenter(this)
        mPresenter.mRootView = this
    }

    override fun initView() {
        // The action name matches the one handled in onEvent.
        addAction("MESSAGE_REFRESH")
        messageAdapter = ChatRecordViewAdapter(requireActivity(), emConversations, headerViewDataList, mPresenter)
        message_recycler_view.layoutManager = LinearLayoutManager(activity)
        message_recycler_view.adapter = messageAdapter
        message_refreshLayout.setOnRefreshListener { refreshData(true) }
        // Only the outline query tag is handled; a failed result just dismisses loading and keeps
        // the previous header rows.
        viewModel.dataResult.observe(this, Observer {
            when (it.tag) {
                "api/mc/ims/jpush/message/queryOutline" -> {
                    dismissLoading()
                    if (it.successful) {
                        val data = it.data as ArrayList<JPushMessageHintRes>
                        headerViewDataList.clear()
                        headerViewDataList.addAll(data)
                        messageAdapter?.notifyDataSetChanged()
                        updateNoDataView()
                    }
                }
            }
        })
        JPushHelper.addJPushMessageListener(this)
    }

    override fun onResume() {
        super.onResume()
        refreshData(true)
        ReddotHelper.clearApplyReddot()
    }

    /**
     * A new IM message reloads the list with group member lookups and updates the red dot; command
     * and read events below reload without group lookups.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImMessageEvent(myEvent: ReceiveMessage) {
        refreshData(true)
        ReddotHelper.updataReddot()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImMessageEvent(messages: CmdMessage) {
        refreshData(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImMessageEvent(messages: HaveReadMessage) {
        refreshData(false)
    }

    fun refreshData(refreshGroup: Boolean) {
        loadConversationList(refreshGroup)
    }

    /**
     * Builds one InquiryGroupInfo row per member and saves them in one batch. Role 3 supplies the
     * group name and role 2 the assistant id; members with other roles get an empty group name.
     * The id of any row already stored for the same group and member IM id is carried into the new
     * row.
     */
    override fun inquiryGroupMembers(inquiryGroupMembers: InquiryGroupMembersRes?) {
        if (null != inquiryGroupMembers) {
            val list = arrayListOf<InquiryGroupInfo>()
            val members = inquiryGroupMembers.members
            val groupId = inquiryGroupMembers.id
            // If several members have role 2 the last one wins; if none does, an empty string is
            // passed to updateAssistantId.
            var assistantId = ""
            members!!.forEach { member ->
                var groupName: String? = ""
                when (member.role) {
                    // With three members, a role-3 member named A gives A plus a fixed suffix as
                    // the group name; with two members it is just A.
                    3 -> groupName = if (members.size > 2) {
                        member.name + "多人会话"
                    } else {
                        member.name
                    }
                    else -> {
                    }
                }
                when (member.role) {
                    2 -> assistantId = member.imId ?: ""
                    else -> {
                    }
                }
                val info = InquiryGroupDaoHelper.fetchByGroupIdAndMemberImId(
                    context = context!!,
                    groupId = groupId!!,
                    memberIMId = member.imId.toString()
                )
                val id = info?.id
                list.add(
                    InquiryGroupInfo(
                        id = id,
                        groupId = inquiryGroupMembers.id,
                        groupImage = inquiryGroupMembers.headImage,
                        groupName = groupName,
                        memberId = member.id.toString(),
                        memberImg = member.headImage,
                        memberIMId = member.imId,
                        memberName = member.name,
                        role = member.role
                    )
                )
            }
            // Nothing is saved and the assistant id is left unchanged when the member list is
            // empty.
            if (list.size > 0) {
                InquiryGroupDaoHelper.saveInquiryGroupInfo(context = context!!, list)
                (context!!.applicationContext as TcMedicalApplication).updateAssistantId(assistantId)
                messageAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Starts the header query, then builds the conversation list synchronously from the chat
     * manager's cache. The finishing work (ending the refresh animation, notifying the adapter,
     * requesting missing user info) runs one second later on the refresh layout.
     */
    private fun loadConversationList(refreshGroup: Boolean) {
        showLoading()
        val mUserInfoRes = BaseApplication.app.mUserInfoRes
        // The header result comes back asynchronously through dataResult and hides the loading
        // indicator there.
        viewModel.getJPUSHMessageHint(mUserInfoRes.id.toString())

        EMClient.getInstance().chatManager().loadAllConversations()
        val allConversations = EMClient.getInstance().chatManager().allConversations

        val listPair = arrayListOf<Pair<Long, EMConversation>>()
        //同步这段代码
        synchronized(allConversations) {
            for (conversation in allConversations.values) {
                if (conversation.allMessages.size != 0) {
                    listPair.add(Pair(conversation.lastMessage.msgTime, conversation))
                }
            }
        }
        // If sorting throws, the list keeps the map's iteration order.
        try {
            sortConversationByLastChatTime(listPair)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val sortList = arrayListOf<EMConversation>()
        listPair.forEach {
            sortList.add(it.second)
        }
        // Cleared before filtering, so the adapter sees an empty list until addAll below.
        emConversations.clear()
        //过滤出需要展示的会话
        val findAll = sortList.filter { conversation ->
            var isAdd = true
            when {
                conversation.conversationId().startsWith("12345678") -> isAdd = false
                conversation.conversationId() ==
                        (activity!!.application as TcMedicalApplication).mUserInfoRes.id.toString() + "mc" -> isAdd = false
                conversation.conversationId() == null -> isAdd = false
                conversation.conversationId().endsWith("cs") -> isAdd = false
                conversation.conversationId().endsWith("mc") -> {
                    isAdd = (activity!!.application as TcMedicalApplication).assistantImId ==
                            conversation.conversationId()
                }
            }
            isAdd
        }
        // With nothing to show, the empty view is updated and the delayed finish still runs, but
        // no group lookups are made.
        if (findAll.isEmpty()) {
            updateNoDataView()
            message_refreshLayout.postDelayed({
                message_refreshLayout?.finishRefresh()
                messageAdapter?.notifyDataSetChanged()
                updataUserInfo()
            }, 1000)
            return
        }
        emConversations.addAll(findAll)
        // Trailing tip messages are stripped from each group chat before its members are
        // requested.
        if (refreshGroup) {
            findAll.forEach { item ->
                if (item.type == EMConversation.EMConversationType.GroupChat) {
                    deleteTipMessage(item)
                    mPresenter.getInquiryGroupMembers(item.conversationId())
                }
            }
        }
        updateNoDataView()
        // Emits every shown conversation on the IO scheduler and observes on the main thread, with
        // the subscription bound to the view's destruction.
        val observable =
            Observable.create<EMConversation> { observableEmitter ->
                for (conversation in emConversations) {
                    observableEmitter.onNext(conversation)
                }
            }
                .compose(SchedulerUtils.io2Main())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        observable.subscribe { conversation ->
            if (conversation.conversationId().contains("12345678")) {
                if (conversation.conversationId().startsWith("123456782")) {
                    if (conversation.unreadMsgCount > 0) {
                        EventBus.getDefault().postSticky(UpdateUserInfoEvent())
                        return@subscribe
                    }
                }
                if (conversation.conversationId().startsWith("123456783")) {
                    if (conversation.unreadMsgCount > 0) {
                        EventBus.getDefault().postSticky(UpdateOrderEvent())
                    }
                }
            }
        }
        // Mirrors the delayed finish in the empty case; the ?. on the layout covers the view being
        // gone when the delay ends.
        message_refreshLayout.postDelayed({
            message_refreshLayout?.finishRefresh()
            messageAdapter?.notifyDataSetChanged()
            updataUserInfo()
        }, 1000)
    }

    //递归删除会话末尾的提示消息
    private fun deleteTipMessage(it: EMConversation) {
        val msg = it.lastMessage
        if (msg.ext() == null) {
            return
        }
        if (msg.ext()["msgType"] == "im_assistant_only_tips" ||
            msg.ext()["msgType"] == "im_assistant_doctor_create" ||
            msg.ext()["msgType"] == "im_profession_patient_status_tips"
        ) {
            EMClient.getInstance().chatManager().getConversation(it.conversationId())
                .removeMessage(msg.msgId)
            val msg1 = it.lastMessage
            if (msg1 == null || msg1.ext() == null) {
                return
            }
            if (msg1.ext()["msgType"] == "im_assistant_only_tips" ||
                msg1.ext()["msgType"] == "im_assistant_doctor_create" ||
                msg1.ext()["msgType"] == "im_profession_patient_status_tips"
            ) {
                deleteTipMessage(it)
            }
        }
    }

    /**
     * The empty view shows only when both the conversation list and the header list are empty.
     */
    private fun updateNoDataView() {
        if (emConversations.isEmpty() && headerViewDataList.isEmpty()) {
            empty_list_layout.visibility = View.VISIBLE
        } else {
            empty_list_layout.visibility = View.GONE
        }
    }

    /**
     * For one-to-one chats whose id contains "ca" and lacks the fixed prefix, requests the user
     * from the presenter unless a non-empty nickname is already cached. The presenter's answer
     * arrives in userInfo.
     */
    private fun updataUserInfo() {
        emConversations.forEach { item ->
            if (!item.conversationId().startsWith("12345678") &&
                item.type == EMConversation.EMConversationType.Chat &&
                item.conversationId().contains("ca")
            ) {

                val patientId = item.conversationId()

                val fetchUserInfoFromDao =
                    ImUserInfoDaoHelper.fetchUserInfoFromDao(context!!, patientId)
                if (null != fetchUserInfoFromDao) {
                    if (!fetchUserInfoFromDao.nickName.isNullOrEmpty()) {
                        return@forEach
                    }
                }

                // The user id is the part before the first "ca", so "42ca" gives "42".
                var userId = patientId.substring(0, patientId.indexOf("ca"))
                mPresenter.getAppUserDOByUserId(userId)
            }
        }
    }

    /**
     * Falls back to realName and then to an empty string when the nickname is missing. The key is
     * rebuilt as userId plus "ca" (42 gives "42ca") to match the conversation id used in
     * updataUserInfo.
     */
    override fun userInfo(userInfo: UserInfo?) {
        if (null != userInfo) {
            var nickName = userInfo.nickName
            if (nickName.isNullOrEmpty()) {
                nickName = userInfo.realName ?: ""
            }
            val patientId = userInfo.userId.toString() + "ca"
            updatePatientInfo(patientId, nickName, userInfo.headImgUrl ?: "")
            messageAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Sorts in place, newest first: for times 100 and 200 the comparator returns 1, so the 200
     * entry is placed before the 100 entry, and equal times keep their relative order.
     */
    private fun sortConversationByLastChatTime(conversationList: List<Pair<Long, EMConversation>>) {
        Collections.sort(conversationList,
            Comparator<Pair<Long, EMConversation>> { con1, con2 ->
                if (con1.first == con2.first) {
                    0
                } else if (con2.first > con1.first) {
                    1
                } else {
                    -1
                }
            })
    }

    /**
     * Stores the name and head image under the conversation id, so a later updataUserInfo finds a
     * nickname and skips the request.
     */
    fun updatePatientInfo(patientId: String, patientName: String, headImage: String) {
        val imUserInfo = IMUserInfo(patientId, patientName, headImage)
        ImUserInfoDaoHelper.saveImUserInfo(context = context!!, imUserInfo)
    }

    /**
     * Asks for confirmation before clearing the conversation's messages. On confirm, the following
     * refresh drops that conversation, because loadConversationList skips conversations with no
     * messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushEvent) {
        when (event.action) {
            "MESSAGE_REFRESH" -> {
                val dialog = CommonDialog.newInstance("提示", "是否确定删除该消息，删除后该消息被清空",
                    true) {
                    // event.data is cast to EMConversation only when the dialog is confirmed.
                    val data = event.data as EMConversation
                    data.clearAllMessages()
                    refreshData(true)
                }
                dialog.show(fragmentManager!!, "show")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the registration in initView.
        JPushHelper.removeJPushMessageListener(this)
    }

    override fun onCustomMessage(message: JPMessage) {
        // Only push types that JPType recognises trigger a refresh while the view exists, and
        // that refresh skips group lookups.
        if (JPType.getJPushType(message.type) != null && view != null) {
            refreshData(false)
        }
    }

    override fun onNotifyMessage(message: JPNotifyMessage) {
        // Handled the same way as custom messages: only recognised types refresh, only while the
        // view exists, and without group lookups.
        if (JPType.getJPushType(message.type) != null && view != null) {
            refreshData(false)
        }
    }
}
