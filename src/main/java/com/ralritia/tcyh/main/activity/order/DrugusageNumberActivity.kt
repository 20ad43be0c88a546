/*
 * Lets the user set how one medicine is taken (quantity and its unit, frequency, dose per time and
 * its unit, route, and a remark) and sends the edited record back. initView reads a MedicinesRes
 * from the intent and picks herbal or western option lists by its type. It then fills the views
 * from the record and wires four SinglePicker dialogs, whose titles and listeners come from
 * initDialogData. Pickers and text watchers write into the shared medicinesRes and call
 * updateBtnState, which enables saving only when checkBtnState finds every required field filled.
 * Saving copies the text fields into medicinesRes, posts it on EventBus and closes the screen.
 */
package com.ralritia.tcyh.main.activity.order

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.addapp.pickers.listeners.OnItemPickListener
import cn.addapp.pickers.picker.SinglePicker
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SpanUtils
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.ext.onClick
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.provider.data.response.MedicinesRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.util.PushEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Opened through ARouter at this path; the caller passes the medicine as a Serializable extra
 * under the key "data".
 */
@Route(path = "/order/drugusage/number")
class DrugusageNumberActivity : BaseActivity() {

    /**
     * Record being edited, shared by the views, the picker listeners and the save handler;
     * initView replaces a missing one with an empty MedicinesRes, so it is non-null afterwards.
     */
    var medicinesRes: MedicinesRes? = null
    /**
     * The pickers are built in initView once the medicine type is known, so they stay null before
     * that; each one writes its choice into medicinesRes.
     */
    var quantityTypeDialog: SinglePicker<String>? = null
    var quantityTimeDialog: SinglePicker<String>? = null
    var dosePerTimeDataDialog: SinglePicker<String>? = null
    var takeWayDataDialog: SinglePicker<String>? = null

    /**
     * 单位(西药)
     */
    private val quantityTypeUnits = arrayListOf("盒", "瓶", "袋")

    /**
     * 单位(中药)
     */
    private val zyQuantityTypeUnits = arrayListOf("克", "剂")

    /**
     * 用药频率
     */
    private val quantityTimes =
        arrayListOf("1天1次", "1天2次", "1天3次", "1天4次", "2小时1次", "4小时1次", "6小时1次")

    /**
     * 每次用量(西药)
     */
    private val dosePerTimeUnits = arrayListOf(
        "瓶/次",
        "片/次",
        "剂/次",
        "丸/次",
        "粒/次",
        "袋/次",
        "支/次",
        "盒/次",
        "g/次",
        "mg/次",
        "微克/次",
        "ml/次",
        "IU/次", "U/次", "片/次", "包/次", "揿/次"
    )

    /**
     * 每次用量(中药)
     */
    private val zyDosePerTimeUnits =
        arrayListOf("克/次", "毫升/次", "g/次", "mg/次", "微克/次", "ml/次", "IU/次", "U/次", "片/次", "包/次", "揿/次")

    /**
     * 途径
     */
    private val takeWayDatas = arrayListOf("口服", "静脉注射", "注射药物", "检查", "皮试", "外用", "雾化")

    /**
     * Route choices for herbal medicines (type 0), used in place of takeWayDatas.
     */
    private val zyTakeWayDatas = arrayListOf("口服", "外用")

    /**
     * 默认用法 1天3次
     */
    private val defaultFrequency = "1天3次"

    /**
     * Order matters here: the pickers must exist before initDialogData attaches listeners, and a
     * unit from the attribute JSON can only be added after quantityTypeDialog exists, so that
     * setItems can refresh it.
     */
    override fun initView() {
        medicinesRes = intent.extras!!.getSerializable("data") as? MedicinesRes
        if (medicinesRes == null) {
            medicinesRes = MedicinesRes()
        }
        // Any frequency carried in is overwritten, so the screen always opens on the default.
        medicinesRes!!.frequency = defaultFrequency
        setTitleText("用法用量")
        quantityTimeDialog = SinglePicker(this, quantityTimes)
        // Type 0 gets the herbal lists; any other type value, null included, gets the western
        // lists.
        if (medicinesRes?.type == 0) {
            quantityTypeDialog = SinglePicker(this, zyQuantityTypeUnits)
            dosePerTimeDataDialog = SinglePicker(this, zyDosePerTimeUnits)
            takeWayDataDialog = SinglePicker(this, zyTakeWayDatas)
        } else {
            quantityTypeDialog = SinglePicker(this, quantityTypeUnits)
            dosePerTimeDataDialog = SinglePicker(this, dosePerTimeUnits)
            takeWayDataDialog = SinglePicker(this, takeWayDatas)
        }
        initDialogData()
        if (medicinesRes != null) {
            val builder = SpanUtils()
            // Names longer than 10 characters are cut to 7 plus "...", so a 12-character name
            // shows as 10 characters.
            if (medicinesRes!!.name!!.length > 10) {
                builder.append(medicinesRes!!.name!!.take(7) + "...")
            } else {
                builder.append(medicinesRes!!.name ?: "")
            }
            // The brand is stored as the factory as well as shown.
            medicinesRes!!.factory = medicinesRes!!.brand
            findViewById<TextView>(R.id.drug_changshang).text = medicinesRes!!.brand
            val attribute = medicinesRes!!.attribute
            if (!TextUtils.isEmpty(attribute)) {
                // attribute holds a JSON object; optString yields an empty string for a missing
                // key, so a missing spec still appends the two spaces.
                val json = JSONObject(attribute!!)
                medicinesRes!!.standard = json.optString("规格") + ""
                builder.append("  ").append(json.optString("规格") + "")
                // Only type 1 takes its package unit from the JSON: the unit fills an empty unit
                // field and, if it is new, is appended to quantityTypeUnits and pushed into the
                // picker.
                if (medicinesRes!!.type == 1) {
                    val unitName = json.optString("单位")
                    if (!TextUtils.isEmpty(unitName)) {
                        if (medicinesRes!!.unit.isNullOrEmpty()) {
                            medicinesRes!!.unit = unitName
                        }
                        if (!quantityTypeUnits.contains(unitName)) {
                            quantityTypeUnits.add(unitName)
                            quantityTypeDialog!!.setItems(quantityTypeUnits)
                        }
                    }
                }
            }
            findViewById<TextView>(R.id.drug_name).text = builder.create()
            findViewById<TextView>(R.id.drug_price).text =
                "￥" + MoneyUtils.formatMoney(medicinesRes!!.salePrice)
            // Shows the first image, or passes an empty URL with the same placeholder resource.
            val headImage = medicinesRes!!.headImage
            if (headImage != null && headImage.isNotEmpty()) {
                findViewById<ImageView>(R.id.drug_img).loadImageUrl(
                    headImage[0], R.mipmap.picture_error_small
                )
            } else {
                findViewById<ImageView>(R.id.drug_img).loadImageUrl(
                    "", R.mipmap.picture_error_small
                )
            }

        }
        findViewById<EditText>(R.id.edit_num).setText(medicinesRes!!.count ?: "")
        // Without a unit, the quantity label falls back to 克.
        findViewById<TextView>(R.id.drug_num).text = medicinesRes!!.unit ?: "克"
        findViewById<TextView>(R.id.tv_frequency).text = medicinesRes!!.frequency ?: ""
        findViewById<EditText>(R.id.edit_unit).setText(medicinesRes!!.dosePerTime ?: "")
        // doseUnit is stored without the /次 suffix, so the suffix is added back for display.
        findViewById<TextView>(R.id.tv_unit).text =
            if (medicinesRes!!.doseUnit != null) "${medicinesRes!!.doseUnit}/次" else ""
        findViewById<TextView>(R.id.tv_takeWay).text = medicinesRes!!.takeWay ?: ""
        findViewById<EditText>(R.id.edit_mark).setText(medicinesRes!!.mark ?: "")

        // Run once here because the watchers below are attached after the fields are filled, so
        // they do not fire for the initial text.
        updateBtnState()
        // Preselect current values so each picker opens on them; the fallbacks take the first
        // entry of the western lists.
        quantityTypeDialog?.setSelectedItem(medicinesRes!!.unit ?: quantityTypeUnits[0])
        quantityTimeDialog?.setSelectedItem(medicinesRes!!.frequency ?: defaultFrequency)
        if (medicinesRes!!.doseUnit == null) {
            dosePerTimeDataDialog?.setSelectedItem(dosePerTimeUnits[0])
        } else {
            dosePerTimeDataDialog?.setSelectedItem("${medicinesRes!!.doseUnit}/次")
        }
        takeWayDataDialog?.setSelectedItem(medicinesRes!!.takeWay ?: takeWayDatas[0])
        findViewById<EditText>(R.id.edit_num).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // A leading zero clears the whole field: typing 0 or pasting 05 leaves it empty,
                // while 10 is kept. Clearing re-enters this watcher with empty text, which passes
                // through.
                if (s != null && s.startsWith("0")) {
                    s.clear()
                }
                updateBtnState()
            }

        })
        // Each picker is reselected from medicinesRes just before it is shown, so it opens on the
        // value chosen last.
        findViewById<TextView>(R.id.drug_num).onClick {
            quantityTypeDialog?.setSelectedItem(medicinesRes!!.unit ?: quantityTypeUnits[0])
            quantityTypeDialog?.show()
        }
        // The whole row forwards taps to the unit label.
        findViewById<LinearLayout>(R.id.ll_num).onClick {
            findViewById<TextView>(R.id.drug_num).performClick()
        }
        findViewById<TextView>(R.id.tv_frequency).onClick {
            quantityTimeDialog?.setSelectedItem(medicinesRes!!.frequency ?: defaultFrequency)
            quantityTimeDialog?.show()
        }
        findViewById<EditText>(R.id.edit_unit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.startsWith("0")) {
                    s.clear()
                }
                updateBtnState()
            }

        })
        findViewById<TextView>(R.id.tv_unit).onClick {
            // With no doseUnit the picker opens on the first western dose unit; otherwise the
            // suffix is re-added so the value matches a list entry.
            if (medicinesRes!!.doseUnit == null) {
                dosePerTimeDataDialog?.setSelectedItem(dosePerTimeUnits[0])
            } else {
                dosePerTimeDataDialog?.setSelectedItem("${medicinesRes!!.doseUnit}/次")
            }
            dosePerTimeDataDialog?.show()
        }
        findViewById<TextView>(R.id.tv_takeWay).onClick {
            takeWayDataDialog?.setSelectedItem(medicinesRes!!.takeWay ?: takeWayDatas[0])
            takeWayDataDialog?.show()
        }
        // updateBtnState keeps this button disabled until checkBtnState passes.
        findViewById<CheckedTextView>(R.id.btn_save).onClick {
            medicinesRes!!.mark = findViewById<EditText>(R.id.edit_mark).text.toString()
            medicinesRes!!.count = findViewById<EditText>(R.id.edit_num).text.toString()
            medicinesRes!!.dosePerTime = findViewById<EditText>(R.id.edit_unit).text.toString()
            // id is overwritten with code before the record is posted.
            medicinesRes!!.id = medicinesRes?.code
            // The unit is read from the label, which shows either the picked item or the fallback
            // 克.
            medicinesRes!!.unit = findViewById<TextView>(R.id.drug_num).text.toString()
            // Subscribers to REFRESH_DRUG receive this same record object; the screen then closes.
            EventBus.getDefault().post(
                PushEvent("REFRESH_DRUG", medicinesRes)
            )
            finish()
        }

    }

    /**
     * Sets titles and listeners on the pickers created in initView. Each listener stores the pick
     * in medicinesRes, shows it in its label and rechecks the save button.
     */
    private fun initDialogData() {
        quantityTypeDialog?.apply {
            setTitleText("药品数量")
            setOnItemPickListener(object : OnItemPickListener<String> {
                override fun onItemPicked(index: Int, item: String) {
                    medicinesRes!!.unit = item
                    findViewById<TextView>(R.id.drug_num).text = item
                    updateBtnState()
                }
            })
        }
        quantityTimeDialog?.apply {
            setTitleText("用药频率")
            setOnItemPickListener(object : OnItemPickListener<String> {
                override fun onItemPicked(index: Int, item: String) {
                    medicinesRes!!.frequency = item
                    findViewById<TextView>(R.id.tv_frequency).text = item
                    updateBtnState()
                }
            })
        }
        dosePerTimeDataDialog?.apply {
            setTitleText("单次用量")
            setOnItemPickListener(object : OnItemPickListener<String> {
                override fun onItemPicked(index: Int, item: String) {
                    // Stored without the suffix, so 片/次 becomes 片 and g/次 becomes g; initView and
                    // the tv_unit click add the suffix back.
                    medicinesRes!!.doseUnit = item.replace("/次", "")
                    findViewById<TextView>(R.id.tv_unit).text = item
                    updateBtnState()
                }
            })
        }
        takeWayDataDialog?.apply {
            setTitleText("服用方法")
            setOnItemPickListener(object : OnItemPickListener<String> {
                override fun onItemPicked(index: Int, item: String) {
                    medicinesRes!!.takeWay = item
                    findViewById<TextView>(R.id.tv_takeWay).text = item
                    updateBtnState()
                }
            })
        }
    }

    /**
     * Checked and enabled always match, both taken from checkBtnState.
     */
    fun updateBtnState() {
        findViewById<CheckedTextView>(R.id.btn_save).apply {
            this.isChecked = checkBtnState()
            this.isEnabled = checkBtnState()
        }

    }

    /**
     * True only when all six required fields have non-blank text; the remark is not checked.
     */
    fun checkBtnState(): Boolean {
        if (findViewById<EditText>(R.id.edit_num).text.isNullOrBlank()) {
            return false
        }
        if (findViewById<TextView>(R.id.drug_num).text.isNullOrBlank()) {
            return false
        }
        if (findViewById<TextView>(R.id.tv_frequency).text.isNullOrBlank()) {
            return false
        }
        if (findViewById<EditText>(R.id.edit_unit).text.isNullOrBlank()) {
            return false
        }
        if (findViewById<TextView>(R.id.tv_unit).text.isNullOrBlank()) {
            return false
        }
        if (findViewById<TextView>(R.id.tv_takeWay).text.isNullOrBlank()) {
            return false
        }
        return true
    }

    /**
     * Supplies this screen's layout resource to BaseActivity.
     */
    override fun setContentLayoutId(): Int {
        return R.layout.activity_drugusage_number
    }
}
