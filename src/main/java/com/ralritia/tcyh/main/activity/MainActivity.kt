/*
 * Hosts the main tabbed screen, a ViewPager of fragments driven by a bottom navigation bar, with
 * the set of fragments chosen by the stored user's identity. While the view is set up it registers
 * for push messages, sends the push registration ID with the user id through PushViewmodel, and
 * listens on the LiveDataBus PAGE channel so other code can switch tabs. A CHECK_NOT_APPROVED push
 * asks the presenter for details, and the answer arrives in refreshUserInfo, which shows the
 * rejection dialog. The back key sends the app to the home screen instead of finishing, and the
 * resume and destroy callbacks record analytics.
 */
package com.ralritia.tcyh.main.activity

import android.content.Intent
import android.graphics.Color
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.jpush.android.api.JPushInterface
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.constant.ZGEvent
import com.ralritia.provider.data.request.PushInfo
import com.ralritia.provider.data.request.PushLoginReq
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.main.adapter.MainFragmentPagerAdapter
import com.ralritia.tcyh.main.fragment.AuditCenterFragment
import com.ralritia.tcyh.main.fragment.HomeFragment
import com.ralritia.tcyh.main.fragment.MessageFragment
import com.ralritia.tcyh.main.fragment.MineFragment
import com.ralritia.tcyh.main.fragment.OrderFragment
import com.ralritia.tcyh.main.presenter.HomeActivityPresenter
import com.ralritia.tcyh.main.view.IHomeView
import com.ralritia.tcyh.push.data.JPNotifyMessage
import com.ralritia.tcyh.push.data.JPType
import com.ralritia.tcyh.user.activity.UserInformationInputActivity
import com.ralritia.tcyh.util.JPushHelper
import com.ralritia.tcyh.util.LiveDataBus
import com.ralritia.tcyh.util.OnJPushMessageListener
import com.ralritia.tcyh.viewmodel.PushViewmodel
import com.zhuge.analysis.stat.ZhugeSDK
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseMvpActivity<HomeActivityPresenter>(), OnJPushMessageListener,IHomeView {

    // Built with the application-wide AndroidViewModelFactory but scoped to this activity, and
    // only created on the first call in initPush.
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(
                BaseApplication.app
            )
        ).get(PushViewmodel::class.java)
    }

    override fun keepStatusBarHeight(): Boolean = false

    override fun setContentLayoutId(): Int = R.layout.activity_main

    override fun initPresenter() {
        // The presenter needs mRootView set to this activity, because it reports results through
        // IHomeView.refreshUserInfo.
        mPresenter = HomeActivityPresenter(this)
        mPresenter.mRootView = this
    }

    override fun initView() {
        // Registered here and removed in onDestroy, so push notices reach onNotifyMessage.
        JPushHelper.addJPushMessageListener(this)
        initPush()
        initPager()
        home_bottom.setTabSelectedListener(object : BottomNavigationBar.OnTabSelectedListener {
            override fun onTabReselected(position: Int) {
            }

            // The pager index is taken straight from the tab position, so the bar's tab order must
            // match the fragment order built in initPager.
            override fun onTabSelected(position: Int) {
                my_pager.currentItem = position
            }

            override fun onTabUnselected(position: Int) {

            }

        })
        // Each value posted on PAGE moves both the pager and the bottom bar, which keeps them in
        // step. The value is used as an index, so it must lie within the 3 or 4 pages that exist.
        LiveDataBus.get().with(LiveDataBus.PAGE, Int::class.java).observe(this, Observer {
            my_pager!!.currentItem = it
            home_bottom.selectTab(it)
        })
    }

    var fragments = ArrayList<Fragment>()

    private fun initPager() {
        // Identity 3 gets three pages (audit center, message, mine), and every other identity gets
        // four. Setting offscreenPageLimit to the page count keeps every fragment alive when the
        // user swipes between them.
        if ((this.applicationContext as TcMedicalApplication).mUserInfoRes.identity != 3) {
            fragments.add(HomeFragment())
            fragments.add(OrderFragment())
            fragments.add(MessageFragment())
            fragments.add(MineFragment())
            my_pager!!.offscreenPageLimit = 4
        } else {
            fragments.add(AuditCenterFragment())
            fragments.add(MessageFragment())
            fragments.add(MineFragment())
            my_pager!!.offscreenPageLimit = 3
        }
        var myPagerAdapter = MainFragmentPagerAdapter(
            supportFragmentManager,
            fragments = fragments
        )
        my_pager!!.adapter = myPagerAdapter
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回键改为回到桌面，不关闭页面
            val intent = Intent(Intent.ACTION_MAIN)
            // NEW_TASK with CATEGORY_HOME starts the launcher, and returning true consumes the key
            // so this activity is never finished by back.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initPush() {
        // The user id is sent as a string together with the fixed tag "MEDICAL_CARE" and this
        // device's push registration ID.
        val uid = (application as BaseApplication).mUserInfoRes.id
        //注册Jiguang
        var regID = JPushInterface.getRegistrationID(application)
        var req = PushLoginReq(
            regID,
            PushInfo(uid.toString(), "MEDICAL_CARE")
        )
        viewModel.pushLogin(req)
        // Push may have been stopped earlier, so it is resumed here to make sure messages keep
        // arriving after login.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this)
        }
    }

    override fun onNotifyMessage(message: JPNotifyMessage) {
        // Every other push type is ignored here.
        if (message.jpType == JPType.CHECK_NOT_APPROVED) {
            mPresenter.getDetails()
        }
    }

    private var tipReapply: CommonDialog? = null
    // Called by the presenter after getDetails. Each call builds and shows a new dialog under the
    // tag "tipReapply", whose confirm action reopens the information input flow at step 2.
    override fun refreshUserInfo(info: PeopleInfoEntity) {
        val tipReapply = CommonDialog.newInstance("很遗憾，申请未通过",
            info.reason, true, "重新提交", "知道了", Color.parseColor("#ff4747")) {
                var intent = Intent(this, UserInformationInputActivity::class.java)
                intent.putExtra("step", 2)
                startActivity(intent)
            }
        tipReapply?.show(supportFragmentManager,"tipReapply")
    }

    override fun onResume() {
        super.onResume()
        // The event is recorded only when the application flag says it was inactive, and the flag
        // is set first so later resumes do not record it again.
        if (!(application as BaseApplication).isActive) {
            //当切回前台的时候。重置为true
            (application as BaseApplication).isActive = true
            //记录启动事件
            ZGEvent.intoApp(this, true)
        }
    }

    override fun onDestroy() {
        // Removed before super.onDestroy so that no push callbacks reach a destroyed activity. The
        // analytics flush then sends any queued events.
        JPushHelper.removeJPushMessageListener(this)
        super.onDestroy()
        //提交事件,退出应用时候必须记录
        ZhugeSDK.getInstance().flush(applicationContext)
    }
}
