/*
 * Shows a paged list of push messages of one type and reacts to taps on them and to incoming
 * pushes. onCreate reads the type from the launch extra and sets the title, then initViews wires
 * the adapter, the refresh and load-more callbacks, and one observer on the view model's
 * dataResult. That observer branches on the request tag. loadListData sends the current pageNum
 * and pageSize, and the observer replaces or appends rows and advances pageNum. The push listener
 * is registered at the end of initViews and removed in onDestroy.
 */
package com.ralritia.tcyh.main.activity.message

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.provider.data.response.JPushMessageRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.activity.HomeProvider
import com.ralritia.tcyh.main.adapter.message.SystemMessageAdapter
import com.ralritia.tcyh.push.JPushMessageReq
import com.ralritia.tcyh.push.JPushNoticeHelper
import com.ralritia.tcyh.push.data.JPMessage
import com.ralritia.tcyh.push.data.JPNotifyMessage
import com.ralritia.tcyh.push.data.JPType
import com.ralritia.tcyh.user.activity.UserInformationInputActivity
import com.ralritia.tcyh.util.JPushHelper
import com.ralritia.tcyh.util.OnJPushMessageListener
import com.ralritia.tcyh.viewmodel.PushViewmodel
import kotlinx.android.synthetic.main.activity_message_list.*

class MessageListActivity : BaseActivity(), OnJPushMessageListener {

    companion object {
        private const val KEY_CHAT_TYPE = "chatType"
        private const val KEY_CHAT_ID = "toChatImUserId"

        /**
         * Only the type extra is set, and onCreate reads it back under the same key.
         */
        fun start(context: Activity, chatType: Int) {
            val intent = Intent(context, MessageListActivity::class.java).apply {
                putExtra(KEY_CHAT_TYPE, chatType)
            }
            context.startActivity(intent)
        }
    }
    private var chatAdapter : SystemMessageAdapter? = null
    // mJpType and mContent keep the tapped item's type and content so the user-info result, which
    // arrives later in the observer, can still open the right page; msgContent becomes the dialog
    // text.
    var mJpType : JPType? = null
    var mContent:String? = null
    var msgContent:String? = null

    private val viewModel: PushViewmodel by lazy {
        ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.app)
        ).get(PushViewmodel::class.java)
    }

    // Next page to request. Refresh and push handlers reset it to 1, and only the observer
    // increments it, after a full page arrives.
    private var pageNum = 1
    private var pageSize = 20
    private var messageType = 1

    private fun initViews(){
        pageNum = 1
        message_system_smartRefreshLayout.apply {
            isEnableRefresh = true
        }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        chatAdapter =
            SystemMessageAdapter(ArrayList<JPushMessageRes>())
        chatAdapter?.setOnItemChildClickListener { adapter, view, position ->

            when (view.getId()) {
                R.id.message_go_detail ->{
                    val bean = chatAdapter?.getItem(position)
                    msgContent = bean?.content
                    // A missing business type is looked up as 0; if that lookup gives null, the
                    // guard below makes the tap do nothing.
                    val t = bean?.business?.type
                    if(t == null){
                        mJpType = JPType.getJPushType(0)
                    }else{
                        mJpType = JPType.getJPushType(t)
                    }

                    val mUserInfoRes = BaseApplication.app.mUserInfoRes
                    mContent = bean?.business?.content?.toString()
                    if (mJpType != null) {
                        when(mJpType){
                            JPType.CHECK_NOT_APPROVED -> { //审核未通过弹窗
                                // When the cached user's examine is 2 the tap is ignored.
                                if(mUserInfoRes.examine == 2) return@setOnItemChildClickListener

                                // The answer arrives in the observer under the byId tag, which
                                // then chooses between the reapply dialog and opening the page.
                                viewModel.refreshUserInfo() //审核态刷新
                            }
                            else -> {
                                val content = bean?.business?.content?.toString() ?: ""
                                JPushNoticeHelper.openPage(this@MessageListActivity, mJpType, content, true)
                            }
                        }
                    }
                }
            }
        }



        message_recycler_view.adapter = chatAdapter
        message_recycler_view.layoutManager = LinearLayoutManager(this)

        message_system_smartRefreshLayout.setOnRefreshListener {
            pageNum = 1
            loadListData()
        }
        message_system_smartRefreshLayout.setOnLoadMoreListener {
            loadListData()
        }

        viewModel.dataResult.observe(this, Observer {
            // One LiveData carries the results of different requests, so the tag string picks the
            // handler.
            if (it.tag == "api/mc/ims/jpush/message/query") {
                // finishRefresh runs for every list result, including load-more results, so the
                // refresh indicator never stays spinning.
                message_system_smartRefreshLayout.finishRefresh(true)
                dismissLoading()
                if (it.successful) {
                    val body = it.data as BaseResp<DataListRes<JPushMessageRes>>
                    val resultList = body.data?.list

                    // Page 1 replaces the rows; later pages append. For example, with pageSize 20,
                    // a page of 20 moves pageNum to 2 and keeps load-more open, while a page of 7
                    // marks no more data. A null list leaves pageNum and the footer unchanged.
                    if (pageNum == 1) {
                        chatAdapter?.setNewData(resultList)
                    } else {
                        if (!resultList.isNullOrEmpty()) {
                            chatAdapter?.addData(resultList!!)
                        }
                    }
                    resultList?.let {
                        if (it.size >= pageSize) {
                            pageNum++
                            message_system_smartRefreshLayout.finishLoadMore(true)
                        } else {
                            message_system_smartRefreshLayout.setNoMoreData(true)
                        }
                    }
                } else {
                    // A failed later page only ends load-more as failed; a failed first page shows
                    // the message as a toast instead.
                    if (pageNum > 1) {
                        message_system_smartRefreshLayout.finishLoadMore(false)
                    } else {
                        ToastUtils.show(it.message)
                    }
                }
            } else if (it.tag == "api/mc/users/mcUser/byId") {//刷新用户信息态，判断是否审核通过
                if (it.successful) {
                    val data = it.data as PeopleInfoEntity
                    // examine 3 shows a dialog whose action opens the information input screen at
                    // step 2. Any other value opens the page stored from the tap. A failed request
                    // does nothing.
                    if (data.examine == 3) {
                        CommonDialog.newInstance(
                            "很遗憾，申请未通过", msgContent, true,
                            "重新提交", "知道了", Color.parseColor("#ff4747")
                        ) {
                            val intent = Intent(this, UserInformationInputActivity::class.java)
                            intent.putExtra("step",2)
                            startActivity(intent)
                        }?.show(supportFragmentManager, "tipReapply")
                    } else {
                        JPushNoticeHelper.openPage(this, mJpType, mContent?:"", true)
                    }
                }
            }
        })
        // The loading indicator is dismissed in the observer when the list result arrives.
        showLoading()
        loadListData()

        /*
           messageType: [消息类型 1：系统消息 2：订单消息]
         */
        val param = HashMap<String, Int>()
        // Marks messages of this screen's type as read, which uses the type onCreate set before
        // calling initViews.
        param["type"] = messageType
        viewModel.updateJPushMessageRead(param)
        JPushHelper.addJPushMessageListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        JPushHelper.removeJPushMessageListener(this)
    }

    override fun onCustomMessage(message: JPMessage) {
        // Any custom push whose type maps to a known JPType reloads the list from page 1; unmapped
        // types are ignored.
        val jpTypeEnum = JPType.getJPushType(message.type)
        if (jpTypeEnum != null) {
            pageNum = 1
            loadListData()
        }
    }

    override fun onNotifyMessage(message: JPNotifyMessage) {
        //刷新注册状态
        if(message.jpType == JPType.CHECK_NOT_APPROVED) {
            // A new HomeProvider is built for each such notification, and the list is still
            // reloaded below.
            val homeProvider = HomeProvider()
            homeProvider.init(this, supportFragmentManager)
            homeProvider.showRejectionIfRejected()
        }
        val jpTypeEnum = JPType.getJPushType(message.type)
        if (jpTypeEnum != null) {
            pageNum = 1
            loadListData()
        }
    }


    private fun loadListData() {
        //messageType : [消息类型 1：系统消息 2：订单消息]
        val target = JPushMessageReq.Target(
            "MEDICAL_CARE",
            BaseApplication.app.mUserInfoRes.id.toString()
        )
        val param = JPushMessageReq(messageType, target, pageNum, pageSize)
        viewModel.getJPushMessages(param)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras
        // Null extras default to type 1; any type other than 1 gets the order title.
        messageType = extras?.getInt(KEY_CHAT_TYPE) ?: 1

        if (messageType == 1){
            setTitleText("系统消息")
        }else{
            setTitleText("订单消息")
        }

        // Must run after messageType is set, because the first load and the read mark both send
        // it.
        initViews()
    }

    override fun setContentLayoutId(): Int  = R.layout.activity_message_list

}
