/*
 * Shows one door-service project received through the intent and lets the user list or delist it,
 * delete it, or open it for editing. The initView method fills the views once and wires the delete
 * and edit buttons, while refreshView sets the status label and toggle button from the project's
 * type. Each action records in handle what kind of request it sent before calling the presenter.
 * The saveDataSuccess method reads handle to either finish the screen or write the new type back
 * and refresh. Edits come back through onActivityResult, which updates both the visible text and
 * the project's own fields.
 */
package com.ralritia.tcyh.main.activity.home

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.ralritia.basemodule.ext.deepCopy
import com.ralritia.basemodule.ext.dip2px
import com.ralritia.basemodule.ext.loadCornersWithCenterCrop
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.DoorServiceData
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.presenter.HomeActivityPresenter
import com.ralritia.tcyh.main.view.IHomeView
import java.math.BigDecimal

class DoorServiceDetailActivity : BaseMvpActivity<HomeActivityPresenter>(), IHomeView {
    /**
     * 处理方式（0:上下架 1:删除）
     */
    private var handle: Int = 0

    /**
     * Matches the edit screen's result in onActivityResult to the request started from the edit
     * button.
     */
    private val REQUEST_CODE_INPUT_DOOR_SERVICE = 1001
    override fun initPresenter() {
        mPresenter = HomeActivityPresenter(this)
        mPresenter.mRootView = this
    }

    /**
     * Casting a missing extra to the non-null type throws on first access, which happens at the
     * start of initView.
     */
    private val project: DoorServiceData by lazy {
        this.intent?.getSerializableExtra("project") as DoorServiceData
    }

    override fun initView() {
        setTitleText(project?.name ?: "")
        findViewById<ImageView>(R.id.door_service_image)
            .loadCornersWithCenterCrop(project.projectUrl, dip2px(3f))
        refreshView()

        findViewById<TextView>(R.id.door_service_time).apply {
            // Cuts from the last colon to drop the seconds, e.g. "09:30:00" becomes "09:30"; the
            // value must contain a colon.
            val startTime = (project?.startTime ?: "").let {
                it.substring(0, it.lastIndexOf(":"))
            }
            val endTime = (project?.endTime ?: "").let {
                it.substring(0, it.lastIndexOf(":"))
            }
            text = "${startTime}-${endTime}开放"
        }
        findViewById<TextView>(R.id.door_service_price).apply {
            text = "${MoneyUtils.formatMoney(project?.price)}/次"
        }
        findViewById<TextView>(R.id.door_service_num).apply {
            text = "${project?.orderNum ?: ""}"
        }
        findViewById<TextView>(R.id.door_service_des).apply {
            text = "${project.synopsis ?: ""}"
        }

        //删除
        findViewById<TextView>(R.id.door_service_delete).singleClick {
            // Type 0 is the state refreshView labels as listed, so a listed project must be
            // delisted before it can be deleted.
            if (project.type == 0) {
                ToastUtils.show("请下架项目之后再进行删除")
            } else {
                CommonDialog.newInstance(
                    "",
                    "确定删除该项目？",
                    isCancel = true
                ) {
                    // Set before the request so saveDataSuccess takes the delete branch and closes
                    // the screen.
                    handle = 1
                    mPresenter.deleteProject(project.projectId)
                }.show(supportFragmentManager, "delete")
            }

        }
        //编辑
        findViewById<TextView>(R.id.door_service_edit).singleClick {
            if (project.type == 0) {
                ToastUtils.show("请下架项目之后再进行编辑")
            } else {
                val intent = Intent(this, DoorServiceAddOrEditActivity::class.java).apply {
                    putExtra("type", 1)
                    putExtra("project", project)
                }
                startActivityForResult(intent, REQUEST_CODE_INPUT_DOOR_SERVICE)
            }
        }
    }

    /**
     * 处理上下架逻辑
     */
    private fun refreshView() {
        // A type other than 0 or 1 leaves the status label and toggle button as they were.
        if (project.type == 0) {
            findViewById<TextView>(R.id.door_service_status).apply {
                text = "已上架"
                isSelected = true
            }
            findViewById<TextView>(R.id.door_service_down_up).apply {
                text = "下架"
                singleClick {
                    CommonDialog.newInstance(
                        "",
                        "确定下架该项目？",
                        isCancel = true
                    ) {
                        handle = 0
                        // The change goes on a copy, so project keeps its old type until
                        // saveDataSuccess confirms the update and copies it over.
                        currProject = project.deepCopy()?.apply {
                            type = 1
                        }
                        mPresenter.updateShelf(currProject)
                    }.show(supportFragmentManager, "down")
                }
            }

        } else if (project.type == 1) {
            findViewById<TextView>(R.id.door_service_status).apply {
                text = "已下架"
                isSelected = false
            }
            findViewById<TextView>(R.id.door_service_down_up).apply {
                text = "上架"
                singleClick {
                    // Listing again sends the update at once, with no confirmation dialog as
                    // delisting has.
                    handle = 0
                    currProject = project.deepCopy()?.apply {
                        type = 0
                    }
                    mPresenter.updateShelf(currProject)
                }
            }
        }
    }

    private var currProject: DoorServiceData? = null

    override fun saveDataSuccess() {
        if (handle == 1) {
            //删除
            ToastUtils.show("删除成功")
            finish()
        } else {
            //上下架
            if (currProject?.type == 0) {
                ToastUtils.show("已上架")
                project.type = 0
            } else {
                ToastUtils.show("已下架")
                project.type = 1
            }
            // Redraws the label and rebinds the toggle so its next click requests the opposite
            // state.
            refreshView()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled edit, leaves the screen unchanged.
        if (requestCode == REQUEST_CODE_INPUT_DOOR_SERVICE && resultCode == RESULT_OK) {

            val serviceName = data?.getStringExtra("serviceName") ?: throw NullPointerException()
            setTitleText(serviceName)

            val serviceTime = data.getStringExtra("serviceTime") ?: throw IllegalStateException()
            // Expects "start-end" with no seconds, e.g. "09:00-18:00" gives "09:00" and "18:00";
            // adding ":00" later restores the format initView trims.
            val timeList = serviceTime.split("-")
            findViewById<TextView>(R.id.door_service_time).apply {
                text = "${serviceTime}开放"
            }

            val servicePrice = data.getStringExtra("servicePrice") ?: throw NullPointerException()
            findViewById<TextView>(R.id.door_service_price).apply {
                text = "${servicePrice}/次"
            }

            // Turns the yuan string into whole cents, e.g. "12.50" gives 1250; any digits below
            // one cent are dropped by toLong.
            project.price = servicePrice.toBigDecimal().multiply(BigDecimal(100)).toLong()
            project.startTime = timeList[0] + ":00"
            project.endTime = timeList[1] + ":00"
        }

    }

    override fun setContentLayoutId() = R.layout.activity_door_service_detail
}
