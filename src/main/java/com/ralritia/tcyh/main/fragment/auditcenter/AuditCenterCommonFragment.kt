/*
 * Shows one tab of a prescription audit list, chosen by the "state" argument, and routes taps on
 * rows and row buttons to detail screens, PDF viewing or return/receive dialogs. The fragment
 * builds its own AuditCenterFragmentPresenter and registers itself as that presenter's view, then
 * asks it for details on every resume. When the refreshUserInfo callback runs, it maps state to
 * both the adapter's type and the pool query type, binds pull-to-refresh and load-more, and loads
 * the first page. Later callbacks fill or empty the list and end the refresh animations. After a
 * successful return or receive, and on the already-received error code, details are fetched again.
 */
package com.ralritia.tcyh.main.fragment.auditcenter

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.rx.ServiceCodeEnum
import com.ralritia.mvplibrary.ui.fragment.BaseMvpLazyFragment
import com.ralritia.provider.data.request.PrescriptionReceiveReq
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.auditcenter.AuditCenterCommonAdapter
import com.ralritia.tcyh.main.presenter.AuditCenterFragmentPresenter
import com.ralritia.tcyh.main.view.IAuditCenterView
import com.ralritia.tcyh.util.ARouterHelper
import com.ralritia.tcyh.util.LiveDataBus

class AuditCenterCommonFragment : BaseMvpLazyFragment<AuditCenterFragmentPresenter>(), IAuditCenterView {

    /**
     * Created in initView; later callbacks dereference it with !!, so they rely on initView having
     * run first.
     */
    var mAdapter: AuditCenterCommonAdapter? = null
    var userInfo: PeopleInfoEntity? = null
    /**
     * Tab selector read from arguments; it defaults to "2" when no argument is supplied.
     */
    var state = "2"

    // 处方池查询类型，由 state 映射得到
    var prescriptionType = 2

    companion object {
        /**
         * Factory that passes the tab state through the fragment arguments, so the value is kept
         * when the system re-creates the fragment.
         */
        fun newInstance(state: String): AuditCenterCommonFragment {
            val bundle = Bundle()
            bundle.putString("state", state)
            val fragment = AuditCenterCommonFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The presenter is created before the views, so the click handlers built in initView and the
     * getDetails call in onResume have a presenter to use.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        initPresenter()
        initView()
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Connecting the lifecycle provider and the root view lets the presenter send its results back
     * through the IAuditCenterView callbacks below.
     */
    private fun initPresenter() {
        mPresenter = AuditCenterFragmentPresenter()
        mPresenter.lifecycleProvider = this
        mPresenter.mRootView = this
    }

    private fun initView() {
        arguments?.let { state = it.getString("state", "2") }
        mAdapter = AuditCenterCommonAdapter()
        // Attaches the adapter to the list with no item decoration; this needs the view to exist,
        // which is true by onActivityCreated.
        RecyclerViewUtil.initNoDecoration(activity!!, requireView().findViewById(R.id.auditCenterRv), mAdapter!!)
        // Row button taps read orderNo, ppId, remark and pdfUrl with !!, so a row that lacks any
        // of these throws here.
        mAdapter!!.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            when (view.id) {
                R.id.tvLeft -> {
                    handPrescriptionLeft(mAdapter!!.data[i].orderNo!!, mAdapter!!.data[i].ppId!!)
                }
                R.id.tvRight -> {
                    handPrescriptionRight(mAdapter!!.data[i].orderNo!!, mAdapter!!.data[i].ppId!!, mAdapter!!.data[i].remark!!, mAdapter!!.data[i].pdfUrl!!)
                }
            }
        }
        // A tap on the row opens the same screen as the matching button action for that adapter
        // type, but it does not show the type 2 return dialog.
        mAdapter!!.setOnItemClickListener { adapter, view, i ->
            when (mAdapter!!.type) {
                1 -> {
                    //待收处方详情
                    ARouterHelper.startActivity("/order/prescribe/detail", "orderNum", "", "pre_status", "1", "ppid", mAdapter!!.data[i].ppId!!)
                }
                2 -> {
                    //审方处方详情
                    ARouterHelper.startActivity("/order/prescribe/detail", "orderNum", "", "pre_status", "2", "ppid", mAdapter!!.data[i].ppId!!)
                }
                // Type 3 opens the row's PDF and passes prescription_status 3, not a detail
                // screen.
                3 -> {
                    //复审处方详情
                    ARouter.getInstance()
                            .build("/order/pdf")
                            .withString("path", mAdapter!!.data[i].pdfUrl)
                            .withString("name", "示例医院互联网诊疗处方笺.pdf")
                            .withInt("prescription_status", 3)
                            .navigation()
                }
                // Type 4 passes the row's remark to the detail screen as reject_reason.
                4 -> {
                    ARouter.getInstance()
                            .build("/order/prescribe/detail")
                            .withString("orderNum", "")
                            .withString("pre_status", "4")
                            .withString("ppid", mAdapter!!.data[i].ppId!!)
                            .withString("reject_reason", mAdapter!!.data[i].remark!!)
                            .navigation()
                }
            }
        }
    }

    /**
     * Handles the left button. Type 1 opens the detail screen. Type 2 asks for confirmation and
     * then sends a return request with code 1. Types 3 and 4 do nothing here.
     */
    private fun handPrescriptionLeft(orderNum: String, ppId: String) {
        when (mAdapter!!.type) {
            1 -> {
                //待收处方详情
                ARouterHelper.startActivity("/order/prescribe/detail", "orderNum", "", "pre_status", "1", "ppid", ppId)
            }
            2 -> {
                CommonDialog.newInstance("", "确定要退回该处方？", true) {
                    // The request carries the current user's id, avatar and name from userInfo.
                    // When userInfo is null, the id is sent as the text "null".
                    mPresenter.receivePrescription(activity!!, PrescriptionReceiveReq(1, null, userInfo?.id.toString(), userInfo?.headImage, userInfo?.name, ppId))
                }.show(childFragmentManager, "return_prescription")
            }
        }
    }

    /**
     * Handles the right button. For type 1 it confirms and sends a receive request with code 2.
     * For the other types it navigates exactly as a row tap does.
     */
    private fun handPrescriptionRight(orderNum: String, ppId: String, rejectReason: String, pdfUrl: String) {
        when (mAdapter!!.type) {
            1 -> {
                //待收处方详情
                CommonDialog.newInstance("", "确定领取该处方吗？", true) {
                    mPresenter.receivePrescription(activity!!, PrescriptionReceiveReq(2, null, userInfo?.id.toString(), userInfo?.headImage, userInfo?.name, ppId))
                }.show(childFragmentManager, "get_prescription")

            }
            2 -> {
                //审方处方详情
                ARouterHelper.startActivity("/order/prescribe/detail", "orderNum", "", "pre_status", "2", "ppid", ppId)
            }
            3 -> {
                //复审处方详情
                ARouter.getInstance()
                        .build("/order/pdf")
                        .withString("path", pdfUrl)
                        .withString("name", "示例医院互联网诊疗处方笺.pdf")
                        .withInt("prescription_status", 3)
                        .navigation()
            }
            4 -> {
                ARouter.getInstance()
                        .build("/order/prescribe/detail")
                        .withString("orderNum", "")
                        .withString("pre_status", "4")
                        .withString("ppid", ppId)
                        .withString("reject_reason", rejectReason)
                        .navigation()
            }
        }
    }

    /**
     * getDetails runs on every resume, so returning from a detail screen fetches the data again.
     */
    override fun onResume() {
        mPresenter.getDetails(activity!!)
        super.onResume()
    }

    /**
     * Reads the current user from the application object. The list becomes active only when
     * examine equals 2; for any other value, including a null user, the empty layout is shown and
     * load-more is turned off.
     */
    override fun refreshUserInfo() {
        userInfo = BaseApplication.app.mUserInfoRes
        if (userInfo?.examine == 2) {
            if (userInfo?.examine == 2) {
                requireView().findViewById<LinearLayout>(R.id.empty_list_layout).visibility = View.GONE
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
            } else {
                requireView().findViewById<LinearLayout>(R.id.empty_list_layout).visibility = View.VISIBLE
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
            }
            // The pool query type is not always equal to the adapter type. For example, state "3"
            // gives adapter type 3 but query type 4, and state "4" gives 4 and 3. A state outside
            // "1" to "4" leaves both values unchanged.
            when (state) {
                "1" -> {
                    mAdapter!!.type = 1
                    prescriptionType = 1
                }
                "2" -> {
                    mAdapter!!.type = 2
                    prescriptionType = 2
                }
                "3" -> {
                    mAdapter!!.type = 3
                    prescriptionType = 4
                }
                "4" -> {
                    mAdapter!!.type = 4
                    prescriptionType = 3
                }
            }
            if (userInfo?.examine == 2) {
                requireView().findViewById<LinearLayout>(R.id.empty_list_layout).visibility = View.GONE
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
                // The listeners use the prescriptionType that was set just above. A pull passes
                // true and the first load passes false.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
                    mPresenter.refreshPrescriptionPoolData(true, activity!!, prescriptionType, userInfo?.id.toString())
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
                    mPresenter.morePrescriptionPoolData(activity!!, prescriptionType, userInfo?.id.toString())
                }
                mPresenter.refreshPrescriptionPoolData(false, activity!!, prescriptionType, userInfo?.id.toString())
            } else {
                requireView().findViewById<LinearLayout>(R.id.empty_list_layout).visibility = View.VISIBLE
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.empty_list_layout).visibility = View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
        }
        // The user read here, which may be null, is posted on the audit home channel each time,
        // whichever branch ran.
        LiveDataBus.get().with(LiveDataBus.AUDIT_HOME_UPDATE).value = userInfo
    }

    /**
     * A type of 0 empties the adapter and shows the empty layout. Any other value shows the list
     * and turns load-more back on.
     */
    override fun setVisibility(type: Int) {
        if (type == 0) {
            requireView().findViewById<LinearLayout>(R.id.empty_list_layout).visibility = View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
            mAdapter!!.data.clear()
            mAdapter!!.notifyDataSetChanged()
        } else {
            requireView().findViewById<LinearLayout>(R.id.empty_list_layout).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
        }
        // After 1000 ms both the refresh and load-more indicators are stopped. The null-safe view
        // lookup skips this if the fragment's view has been destroyed by then.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).postDelayed({
            view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
            view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore()
        }, 1000)
    }

    /**
     * Replaces all rows with the presenter's current prescriptionList, so the presenter decides
     * whether a page is added to the list or replaces it.
     */
    override fun dataListRefresh() {
        mAdapter!!.replaceData(mPresenter.prescriptionList)
        mAdapter!!.notifyDataSetChanged()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).postDelayed({
            view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
            view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore()
        }, 1000)
    }

    /**
     * The code matches the first argument of PrescriptionReceiveReq: 1 means the prescription was
     * returned and 2 means it was received.
     */
    override fun receivePrescription(state: Int) {
        when (state) {
            1 -> {
                ToastUtils.show("退回成功")
            }
            2 -> {
                ToastUtils.show("领取成功")
            }
        }
        // Fetching details again starts the reload chain, so the list shows the changed pool.
        mPresenter.getDetails(activity!!)
    }

    /**
     * Only CODE_PRE_RECEIVED is handled, by fetching details again; other error codes are ignored
     * here.
     */
    override fun onErrorMessage(code: Int, errorMessage: String) {
        when (code) {
            ServiceCodeEnum.CODE_PRE_RECEIVED -> {
                mPresenter.getDetails(activity!!)
            }
        }
    }

    /**
     * Layout that supplies auditCenterRv, empty_list_layout and smartRefreshLayout for the lookups
     * above.
     */
    override fun setContentLayout(): Int = R.layout.fragment_audit_center_common_layout
}
