/*
 * Screen for adding or editing a door-service project: the item comes from a selection activity,
 * the hours from a two-column range picker, and the price from a text field, and all three are
 * sent to the presenter as one DoorServiceData. The "type" extra picks the mode, and edit mode
 * pre-fills the fields from the "project" extra. Each field change re-runs checkData to set the
 * confirm button's selected state, and the confirm click checks again with toasts before calling
 * the presenter. finish closes directly only after saveDataSuccess; otherwise it asks for
 * confirmation first.
 */
package com.ralritia.tcyh.main.activity.home

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.addapp.pickers.listeners.OnMoreItemPickListener
import cn.addapp.pickers.picker.CustomDataPicker

import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.constant.ZGEvent
import com.ralritia.provider.data.DoorServiceData
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.presenter.HomeActivityPresenter
import com.ralritia.tcyh.main.view.IHomeView
import com.ralritia.tcyh.util.EditInputFilterUtil
import kotlinx.android.synthetic.main.activity_door_add_or_edit.*

import java.math.BigDecimal

class DoorServiceAddOrEditActivity : BaseMvpActivity<HomeActivityPresenter>(),
    IHomeView {
    /**
     * 0 means add and any other value means edit; a missing extra also counts as add.
     */
    private val type by lazy { intent.getIntExtra("type", 0) }
    /**
     * Set only in saveDataSuccess, so until a save succeeds every finish call shows the unsaved
     * prompt.
     */
    private var canShut = false //是否允许直接关闭页面
    /**
     * Stops a second dialog from being shown while one is open; cancelling the dialog clears it.
     */
    private var isSecond = false//退出确认框是否已显示
    private var service: DoorServiceData? = null
    private val REQUEST_CODE_INPUT_DOOR_SERVICE = 1000
    private var projectId: String? = ""
    private var project: String? = ""

    public override fun initPresenter() {
        mPresenter = HomeActivityPresenter(this)
        mPresenter.mRootView = this
    }

    override fun setContentLayoutId() = R.layout.activity_door_add_or_edit

    override fun initView() {
        EditInputFilterUtil.setFilter(door_service_price, 4, 2)
        when (type) {
            0 -> {
                ZGEvent.track(this, ZGEvent.door_add_event)
                setTitleText("新增项目")
                sure.text = "确认"
                door_service_time.text = "09:00-18:00"
                // Keeps the picker's preselection in step with the default label text.
                timePicker.setSelectedItem("09:00", "18:00")
                door_service_item.singleClick {
                    val intent = Intent(this, DoorServiceSelectActivity::class.java)
                    startActivityForResult(intent, REQUEST_CODE_INPUT_DOOR_SERVICE)
                }
            }
            else -> {
                right_tag.visibility = View.INVISIBLE
                service = intent?.getSerializableExtra("project") as DoorServiceData
                setTitleText("编辑项目")
                sure.text = "保存"
                projectId = service?.projectId.toString()
                door_service_item.text = service?.name
                // Drops the seconds so the value matches the picker items, e.g. "09:00:00" becomes
                // "09:00".
                val start = service?.startTime?.let {
                    return@let it.substring(0, it.lastIndexOf(":"))
                }
                val end = service?.endTime?.let {
                    return@let it.substring(0, it.lastIndexOf(":"))
                }
                door_service_time.text = "$start-$end"
                door_service_price.setText(MoneyUtils.formatMoney(service?.price))
                timePicker.setSelectedItem(start, end)
                // Fields are pre-filled here, so the button state is set right away and not only
                // after the first edit.
                sure.isSelected = checkData()
            }
        }

        timePicker.let {
            it.setTitleText("选择服务时间")
            it.setColumnWeight(0.6f, 0.4f)
            it.setLabel("─", "")
            // The third value is ignored because the provider has no third column.
            it.setOnMoreItemPickListener { first, second, _ ->
                door_service_time.text = "$first-$second"
                sure.isSelected = checkData()
            }
        }

        sure.singleClick {
            if (type == 0) {
                ZGEvent.track(this, ZGEvent.door_create_click_event)
            }
            if (checkData(true)) {
                service = DoorServiceData().apply {
                    name = door_service_item.text.toString()
                    projectId = this@DoorServiceAddOrEditActivity.projectId
                    // Scales the entered price by 100 to a whole number, e.g. "12.5" gives 1250;
                    // toLong drops any further decimals.
                    price =
                        BigDecimal(door_service_price.text.toString()).multiply(BigDecimal(100)).toLong()
                    // Rebuilds full times from the label, e.g. "09:00-18:00" gives "09:00:00" and
                    // "18:00:00".
                    val list = door_service_time.text.toString().split("-")
                    startTime = list[0] + ":00"
                    endTime = list[1] + ":00"
                }
                if (type == 0) {
                    mPresenter.addProject(service)
                } else {
                    mPresenter.updateProject(service)
                }
            }
        }
        // Only afterTextChanged does work: it refreshes the button state after each price edit.
        door_service_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                sure.isSelected = checkData()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        // Reopens the picker on the range the label currently shows.
        door_service_time.singleClick {
            val text = door_service_time.text
            val split = text.split("-")
            timePicker.setSelectedItem(split[0], split[1])
            timePicker.show()
        }
    }

    /**
     * Checks the name, then the time, then the price, and returns false at the first empty one;
     * isShow is true only on the confirm click, so only that path shows the toast naming the
     * missing field.
     */
    private fun checkData(isShow: Boolean = false): Boolean {
        val name = door_service_item.text.toString()
        if (name.isEmpty()) {
            if (isShow) {
                ToastUtils.show("请选择服务项目")
            }
            return false
        }
        val time = door_service_time.text.toString()
        if (time.isEmpty()) {
            if (isShow) {
                ToastUtils.show("请选择服务时间")
            }
            return false
        }
        val price = door_service_price.text.toString()
        if (price.isEmpty()) {
            if (isShow) {
                ToastUtils.show("请填写服务价格")
            }
            return false
        }
        return true
    }

    /**
     * Holds 25 hourly labels, "00:00" through "24:00".
     */
    private val data: ArrayList<String> by lazy {
        return@lazy ArrayList<String>().let {
            for (i in 0..24) {
                it.add(String.format("%02d:00", i))
            }
            it
        }
    }
    /**
     * The first column holds the start hours "00:00" to "23:00", and for each start the second
     * column lists only later hours, e.g. "09:00" maps to "10:00" to "24:00", so an end can never
     * fall before its start.
     */
    private val provider: CustomDataPicker.DefaultDataProvider by lazy {
        val firstList = this.data.subList(0, this.data.size - 1);
        val secondList: ArrayList<List<String>> = ArrayList();
        val thirdList: ArrayList<String> = ArrayList();
        firstList.forEach {
            thirdList.add(it)
            // indexOf finds the right position because every label is unique.
            val secondListTemp = data.subList(data.indexOf(it) + 1, data.size)
            val thirdListTemp = ArrayList<String>()
            thirdListTemp.addAll(secondListTemp)
            secondList.add(thirdListTemp)
        }
        return@lazy CustomDataPicker.DefaultDataProvider(thirdList, secondList, null)
    }
    /**
     * Built lazily on first use in initView, when the activity can serve as its context.
     */
    private val timePicker: CustomDataPicker by lazy {
        return@lazy CustomDataPicker(this, provider)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the selection screen changes the item; a cancelled one
        // leaves it as it was.
        if (requestCode == REQUEST_CODE_INPUT_DOOR_SERVICE) {
            if (resultCode == RESULT_OK) {
                projectId = data?.getStringExtra("projectId")
                project = data?.getStringExtra("project")
                door_service_item.text = project
                sure.isSelected = checkData()
            }
        }
    }

    /**
     * In edit mode, hands the shown name, time and price text back to the caller; add mode sets no
     * result.
     */
    override fun saveDataSuccess() {
        if (type == 0) {
            ToastUtils.show("项目添加成功")
        } else {
            ToastUtils.show("项目修改成功")
            val intent = Intent()
            intent.putExtra("serviceName", door_service_item.text.toString())
            intent.putExtra("serviceTime", door_service_time.text.toString())
            intent.putExtra("servicePrice", door_service_price.text.toString())
            setResult(RESULT_OK, intent)
        }
        // Must come before finish, or the override would show the unsaved prompt instead of
        // closing.
        canShut = true
        finish()
    }

    override fun finish() {
        if (this.canShut) super.finish()
        else {
            // Ignores repeated back presses while the prompt is showing.
            if (isSecond) return
            //信息未保存时，返回键提示
            val commonDialog: CommonDialog = CommonDialog.newInstance(
                title = "",
                hintContent = "项目未保存，确定返回？",
                isCancel = true,
                onCancelClick = {
                    isSecond = false
                },
                onClick = {
                    super.finish()
                }
            )
            commonDialog.show(supportFragmentManager, "unSave")
            isSecond = true
        }
    }
}
