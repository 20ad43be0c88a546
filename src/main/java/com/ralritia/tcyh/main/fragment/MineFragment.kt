/*
 * Shows the signed-in user's profile on the "mine" screen and sends taps on each row to other
 * screens. Each resume reads the cached user from the application, fills the name, title,
 * institution, avatar and verification status, and asks the presenter for the current assistant
 * and, for some identities, the stored signature. The presenter answers through the IHomeView
 * overrides, which show or hide the signature prompt and the assistant row, or go to login after
 * logout. A "REF_SIGN" push event shows a toast.
 */
package com.ralritia.tcyh.main.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.CommonExt
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.provider.URLConstant
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.mvplibrary.ui.fragment.BaseMvpFragment
import com.ralritia.tcyh.BaseWebActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.helper.ExamineStatusHelper
import com.ralritia.tcyh.helper.JumpActivityHelper
import com.ralritia.tcyh.helper.TechnicalDataHelper
import com.ralritia.tcyh.main.activity.MainActivity
import com.ralritia.tcyh.main.activity.mine.AccountSecurityActivity
import com.ralritia.tcyh.main.activity.mine.AssistantPageActivity
import com.ralritia.tcyh.main.activity.mine.AuthenticationDetailActivity
import com.ralritia.tcyh.main.activity.mine.FeedBackActivity
import com.ralritia.tcyh.main.activity.mine.MyProfitActivity
import com.ralritia.tcyh.main.activity.mine.PhoneUpdateActivity
import com.ralritia.tcyh.main.presenter.HomeFragmentPresenter
import com.ralritia.tcyh.main.view.IHomeView
import com.ralritia.tcyh.util.ARouterHelper
import com.ralritia.tcyh.util.PushEvent

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的页面
 **/
@Suppress("DEPRECATION")
class MineFragment : BaseMvpFragment<HomeFragmentPresenter>(), IHomeView {
    //获取个人信息
    private var userInfo: PeopleInfoEntity? = null

    override fun setContentLayout(): Int {
        return R.layout.fragment_mine
    }

    /**
     * The presenter reports back through the IHomeView overrides in this class, so it must be
     * created here before any of its queries run.
     */
    override fun initPresenter() {
        mPresenter = HomeFragmentPresenter(this)
        mPresenter?.mRootView = this
    }

    override fun onResume() {
        super.onResume()
        // If the fragment has no activity, the cast of null to the non-null type throws.
        val application = activity?.application as BaseApplication
        // Read again on every resume, so profile changes made on other screens show up when the
        // user comes back.
        userInfo = application.mUserInfoRes
        //准备刷新个人信息
        refreshData()
        //签名是否补充信息
        val identity = userInfo?.identity
        // Only identities 1 and 3 are checked for a signature. Any other value, including null,
        // hides the prompt without a request.
        if (identity == 1 || identity == 3) {
            mPresenter?.querySelfAutograph()
        } else {
            perfect_signature_layout.visibility = View.GONE
        }
    }

    /**
     * 控件初始化
     */
    override fun initView() {
        // Registers the same action string that onEvent below handles.
        addAction("REF_SIGN")
        CommonExt.singleClick(perfect_signature_layout) {
            // 签名补充
            BaseWebActivity.startWebActivity(activity!!, URLConstant.H5_SIGN)
        }

        CommonExt.singleClick(ll_invite_suffer) {
            ARouterHelper.startActivity("/mine/invite/suffer")
        }
        //个人资料
        CommonExt.singleClick(user_info) { ARouterHelper.startActivity("/mine/userinfo") }

        //资质认证
        CommonExt.singleClick(authentication) {
            startActivity(Intent(activity, AuthenticationDetailActivity::class.java))
        }

        //手机号管理
        CommonExt.singleClick(phone_update) {
            //用户手机号
            val intent = Intent(activity, PhoneUpdateActivity::class.java)
            // Passes the current phone so the next screen has it. It is null when no user is
            // cached.
            intent.putExtra("oldPhone", userInfo?.phone)
            startActivity(intent)
        }

        //服务协议
        CommonExt.singleClick(agreement) { ARouterHelper.startActivity("/mine/agreement") }

        //关于
        CommonExt.singleClick(about) { ARouterHelper.startActivity("/mine/about") }

        //退出登陆
        CommonExt.singleClick(logout) { mPresenter?.logout() }

        //收益中心
        CommonExt.singleClick(profit) {
            startActivity(Intent(activity, MyProfitActivity::class.java))
        }

        //我的反馈
        CommonExt.singleClick(feedback) {
            startActivity(Intent(activity, FeedBackActivity::class.java))
        }

        //切换环境
        ll_switch.visibility=View.GONE
        TextUtils.equals("apptest", "official")

        //账号安全
        CommonExt.singleClick(security) {
            startActivity(Intent(activity, AccountSecurityActivity::class.java))
        }

        //我的助理
        CommonExt.singleClick(my_assistant_fl) {
            AssistantPageActivity.show(activity)
        }

        //设置
        CommonExt.singleClick(setting) {
            ARouterHelper.startActivity("/mine/setting")
        }

        //邀请医护
        CommonExt.singleClick(id_yqyh) {
            ARouterHelper.startActivity("/mine/invite/medical_care")
        }
    }

    /**
     * An empty signature string shows the prompt to add one. Any non-empty value hides it.
     */
    override fun querySelfAutograph(autograph: String) {
        if (autograph.isEmpty()) {
            perfect_signature_layout.visibility = View.VISIBLE
        } else {
            perfect_signature_layout.visibility = View.GONE
        }
    }

    /**
     * The presenter reports that no signature exists, which shows the prompt just as an empty
     * string does.
     */
    override fun emptyAutograph() {

        perfect_signature_layout.visibility = View.VISIBLE
    }


    /**
     * 刷新用户信息
     */
    private fun refreshData() {
        mine_name.text = userInfo?.name
        // The label comes from both identity and title together. It is set to null when the helper
        // returns null.
        mine_technical.text =
            TechnicalDataHelper.getTechnicalData(userInfo?.identity, userInfo?.title)?.technical
        mine_hospital.text = userInfo?.mechanism
        mine_head_image.loadImageUrl(userInfo?.headImage, R.mipmap.ic_xuanze_touxiang)
        //更新认证状态
        authentication_status.text = ExamineStatusHelper.getStatus(userInfo?.examine)
        //获取当前助理
        mPresenter?.assistantDetail()
    }

    /**
     * EventBus delivers this on the main thread, so the toast is shown safely. Actions other than
     * "REF_SIGN" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushEvent) {
        when (event.action) {
            "REF_SIGN" -> {
                ToastUtils.show("签名设置成功")
            }
            else -> {
            }
        }
    }


    /**
     * 退出成功后回调
     */
    override fun logout() {
        // Assumes the host is MainActivity. Another host makes the cast throw.
        JumpActivityHelper.jumpToLoginActivity(activity as MainActivity)

    }

    /**
     * 获取助理信息成功
     */
    override fun getAssistantInfo(assistant: PeopleInfoEntity?) {
        (context?.applicationContext as TcMedicalApplication).updateAssistantId("${assistant?.id}mc")
        // The row's visibility follows the application's assistantImId, read after the id is
        // stored above with "mc" appended. For example, id 42 is stored as "42mc", and a null
        // assistant gives "nullmc".
        val application = activity?.application as TcMedicalApplication
        if (TextUtils.isEmpty(application.assistantImId)) {
            my_assistant_fl.visibility = View.GONE
        } else {
            my_assistant_fl.visibility = View.VISIBLE
        }
    }

    /**
     * 获取助理信息为空
     */
    override fun onDataNull() {
        (context?.applicationContext as TcMedicalApplication).updateAssistantId("")
        // Clears the stored assistant id before hiding the row, so no assistant is kept from an
        // earlier query.
        my_assistant_fl.visibility = View.GONE
    }
}
