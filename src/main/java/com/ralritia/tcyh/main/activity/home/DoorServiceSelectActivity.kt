/*
 * Drives a two-pane picker for door service projects: the left list shows project names and the
 * right list shows the entries under the highlighted name. initView builds both adapters and their
 * click handlers, then asks the presenter for the names. The presenter answers through
 * refreshDoorServiceSelect, which marks the current name and requests its details. Those details
 * come back through refreshDoorServiceSelectRight. currLeftPostion is shared by the handlers and
 * refreshSelectItem, and tapping a right entry returns its id and name to the caller.
 */
package com.ralritia.tcyh.main.activity.home

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.response.DoorServiceSelectRes
import com.ralritia.provider.data.response.DoorServiceSelectRightRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.home.DoorServiceSelectLeftAdapter
import com.ralritia.tcyh.main.adapter.home.DoorServiceSelectRightAdapter
import com.ralritia.tcyh.main.presenter.HomeActivityPresenter
import com.ralritia.tcyh.main.view.IHomeView

class DoorServiceSelectActivity : BaseMvpActivity<HomeActivityPresenter>(), IHomeView {

    /**
     * Assigned in initView, which runs before the presenter is first asked for data.
     */
    private lateinit var doorServiceSelectLeft: DoorServiceSelectLeftAdapter
    private lateinit var doorServiceSelectRight: DoorServiceSelectRightAdapter


    //当前点中Item 记录
    private var currLeftPostion = 0

    override fun refreshDoorServiceSelectRight(doorServiceSelectList: List<DoorServiceSelectRightRes>) {
        doorServiceSelectRight.replaceData(doorServiceSelectList)
    }

    /**
     * Wraps each name in a DoorServiceSelectRes that has only projectName set, so three names give
     * three unselected rows.
     */
    override fun refreshDoorServiceSelect(doorServiceSelectList: List<String>) {
        val doorServiceList = mutableListOf<DoorServiceSelectRes>()
        doorServiceSelectList.forEach {
            val res = DoorServiceSelectRes()
            res.projectName = it
            doorServiceList.add(res)
        }

        // Runs on the fresh list when it has entries, so the current entry is marked and its
        // details are requested as soon as the names arrive.
        if (doorServiceList.isNotEmpty()) refreshSelectItem(doorServiceList, -1)
        // refreshSelectItem has already handed this same list to the left adapter, so this call
        // sets the same rows again.
        doorServiceSelectLeft.replaceData(doorServiceList)
    }

    override fun initPresenter() {
        mPresenter = HomeActivityPresenter(this@DoorServiceSelectActivity)
        mPresenter.mRootView = this
    }

    override fun setContentLayoutId(): Int = R.layout.activity_user_select_department

    override fun initView() {
        setTitleText("选择服务项目")

        //init left
        doorServiceSelectLeft = DoorServiceSelectLeftAdapter(R.layout.item_department_left, null)
        findViewById<RecyclerView>(R.id.department_recycler_left).apply {
            adapter = doorServiceSelectLeft
            layoutManager = LinearLayoutManager(this@DoorServiceSelectActivity)
        }

        //init right
        doorServiceSelectRight = DoorServiceSelectRightAdapter(R.layout.item_department_right, null)
        findViewById<RecyclerView>(R.id.department_recycler_right).apply {
            adapter = doorServiceSelectRight
            layoutManager = LinearLayoutManager(this@DoorServiceSelectActivity)
        }

        //添加点击事件
        doorServiceSelectLeft.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.department_parent && position != currLeftPostion) {
                //刷新
                refreshSelectItem(doorServiceSelectLeft.data, position)

                // Updated only after refreshSelectItem, which still needs the old index to clear
                // the previous highlight.
                currLeftPostion = position
            }
        }

        doorServiceSelectRight.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.department_parent_right) {
                // position indexes the right adapter's data, which refreshSelectItem clears before
                // each new details request.
                val departmentRight = doorServiceSelectRight.data[position]

                val intent = Intent()
                intent.putExtra("projectId", departmentRight.id) // 项目ID
                intent.putExtra("project", departmentRight.projectName) // 项目名称
                // Returns the chosen project as RESULT_OK under the "projectId" and "project"
                // keys, then closes the screen.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        // Issued after both adapters exist, so the presenter callbacks always find them set.
        mPresenter.getDoorServiceSelect()

    }

    /**
     * 刷新
     */
    private fun refreshSelectItem(doorServiceSelectList: List<DoorServiceSelectRes>, position: Int) {
        // The stored user info supplies the parentId and cityId sent with every details request.
        val mUserInfoRes = (application as BaseApplication).mUserInfoRes

        //刷新部分
        var projectName: String

        // -1 marks the current row without clearing another, as on first load, where index 0 is
        // selected. Otherwise, with current 2 and a tap on 5, row 2 is cleared, row 5 is set and
        // row 5's name is used.
        if (position == -1) {
            doorServiceSelectList[currLeftPostion].selectedItem = true
            projectName = doorServiceSelectList[currLeftPostion].projectName ?: ""
        } else {
            doorServiceSelectList[currLeftPostion].selectedItem = false
            doorServiceSelectList[position].selectedItem = true
            projectName = doorServiceSelectList[position].projectName ?: ""
        }
        doorServiceSelectLeft.setNewData(doorServiceSelectList)

        //刷新右边数据
        doorServiceSelectRight.setNewData(null)
        mPresenter.getProjectDetail(mUserInfoRes.parentId,mUserInfoRes.cityId,projectName)
    }

}
