/*
 * Lets the user pick a department at two levels and returns the choice to the calling screen. The
 * left list holds first-level departments loaded through the presenter. Tapping one marks it
 * selected and fills the right list with its children from medicalDepartmentDTO. Tapping a
 * right-hand entry sends both levels' id and name back with RESULT_OK and closes the screen.
 */
package com.ralritia.tcyh.user.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.response.MedicalDepartmentRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.user.adapter.UserDepartmentAdapter
import com.ralritia.tcyh.user.presenter.UserInfoOtherPresenter
import com.ralritia.tcyh.user.view.IUserInfoOtherView

class UserSelectDepartmentActivity : BaseMvpActivity<UserInfoOtherPresenter>(),
    IUserInfoOtherView {
    /**
     * The first-level department. It is filled on the initial load and on each left tap, and is
     * returned as extras together with the second-level values.
     */
    private var oneDepartmentId: Long? = -1
    private var oneDepartment: String? = ""
    private var departmentId: Long? = -1
    private var department: String? = ""
    /**
     * These are the index of the highlighted left row and of its flagged child. refreshSelectItem
     * reads both to know which selectedItem flags to clear or set.
     */
    private var currLeftPostion = 0
    private var currRightPostion = 0
    private lateinit var departmentAdapterLeft: UserDepartmentAdapter
    private lateinit var departmentAdapterRight: UserDepartmentAdapter

    override fun setContentLayoutId(): Int {
        return R.layout.activity_user_select_department
    }

    override fun initView() {

        setTitleText("科室选择")

        //左侧RecyclerView
        departmentAdapterLeft = UserDepartmentAdapter(R.layout.item_department_left, null)
        val departmentRecyclerViewLeft = findViewById<RecyclerView>(R.id.department_recycler_left)
        departmentRecyclerViewLeft.adapter = departmentAdapterLeft
        departmentRecyclerViewLeft.layoutManager = LinearLayoutManager(this)

        //右侧RecyclerView
        departmentAdapterRight = UserDepartmentAdapter(R.layout.item_department_right, null)
        val departmentRecyclerViewRight =
            findViewById<RecyclerView>(R.id.department_recycler_right)
        departmentRecyclerViewRight.adapter = departmentAdapterRight
        departmentRecyclerViewRight.layoutManager = LinearLayoutManager(this)



        // Only taps on the department_name_left child view react. Both adapters start with a null
        // list, so rows appear only once medicalDepartment delivers data.
        departmentAdapterLeft.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.department_name_left -> {
                    var data = adapter.data as MutableList<MedicalDepartmentRes>
                    // This must run before currLeftPostion is updated below, because it clears the
                    // flags at the old index. For example, moving from row 2 to row 5 clears row 2
                    // and its flagged child, then selects row 5.
                    refreshSelectItem(data, i)

                    var res = data.get(i)
                    oneDepartmentId = res?.id?.toLong()
                    oneDepartment = res?.oepartment
                    // The right list is swapped for this entry's children. The !! throws if
                    // medicalDepartmentDTO is null.
                    departmentAdapterRight.replaceData(res?.medicalDepartmentDTO!!)
                    currLeftPostion = i
                    departmentAdapterLeft.notifyDataSetChanged()
                }
            }
        }


        departmentAdapterRight.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.department_name_right -> {
                    var res = adapter.data.get(i) as MedicalDepartmentRes

                    departmentId = res.id?.toLong()
                    department = res.oepartment

                    // All four values go back together, so the caller gets the first-level pick
                    // along with the second-level one.
                    val intent = Intent()
                    intent.putExtra("oneDepartmentId", oneDepartmentId)
                    intent.putExtra("oneDepartment", oneDepartment)
                    intent.putExtra("departmentId", departmentId)
                    intent.putExtra("department", department)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }

        //获取一级科室
        mPresenter.getMedicalDepartment()
    }


    override fun initPresenter() {
        mPresenter = UserInfoOtherPresenter(this)
        mPresenter.mRootView = this
    }


    /**
     * Receives the first-level list and sets selection flags on it before handing it to the left
     * adapter, so the rows render already selected.
     */
    override fun medicalDepartment(medicalDepartmentList: List<MedicalDepartmentRes>) {
        refreshSelectItem(medicalDepartmentList, -1)
        departmentAdapterLeft.replaceData(medicalDepartmentList)
    }

    /**
     * 刷新左右侧科室选中现在
     */
    private fun refreshSelectItem(
        medicalDepartmentList: List<MedicalDepartmentRes>,
        position: Int
    ) {
        // A position of -1 marks the initial load. It selects the entry at currLeftPostion and its
        // child at currRightPostion (both 0 at first), then fills the right list. The list must be
        // non-empty, and that entry's children must not be null.
        if (position == -1) {
            //赋值给oneDepartmentId几个参数
            oneDepartmentId = medicalDepartmentList.get(currLeftPostion).id?.toLong()
            oneDepartment = medicalDepartmentList.get(currLeftPostion).oepartment


            medicalDepartmentList.get(currLeftPostion).selectedItem = true
            medicalDepartmentList.get(currLeftPostion).medicalDepartmentDTO?.get(currRightPostion)?.selectedItem = true
            departmentAdapterRight.replaceData(medicalDepartmentList.get(currLeftPostion).medicalDepartmentDTO!!)
        } else {
            //left
            medicalDepartmentList.get(currLeftPostion).selectedItem = false
            // This clears the old left row and its flagged child, then selects the tapped row and
            // flags its first child.
            medicalDepartmentList.get(currLeftPostion).medicalDepartmentDTO?.get(currRightPostion)?.selectedItem =
                false
            medicalDepartmentList.get(position).selectedItem = true
            //right
            medicalDepartmentList.get(position).medicalDepartmentDTO?.get(0)?.selectedItem = true
        }
    }

}
