/*
 * Lets a doctor build one or more prescriptions for a consultation order, then hands them to the
 * signature verification screen for sending. Medicines are kept in `hashmap`, keyed by an integer
 * prescription key. `prescriptionList` and `morePrescriptionAdapter.data` hold the matching tab
 * entries, and `codePre` is the key of the selected tab, which every add, delete and price update
 * acts on. The starting state comes from the intent extras: an order, an optional prescription
 * being reissued and a saved draft. EventBus events then add medicines and replace diagnosis tags.
 * `initView` must run `initIntent` before the other init steps, because they read `orderRes`,
 * `againSinglePre`, `draftPreSaveInfo` and the restored `hashmap`.
 */
package com.ralritia.tcyh.main.activity.order

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import cn.addapp.pickers.picker.SinglePicker
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.getDp2Px
import com.ralritia.basemodule.ext.onClick
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.provider.data.DraftPreSaveInfo
import com.ralritia.provider.data.NewMedicinesInfo
import com.ralritia.provider.data.request.AddMultiplePreReq
import com.ralritia.provider.data.request.PrescriptionReq
import com.ralritia.provider.data.response.MedicinesRes
import com.ralritia.provider.data.response.MorePrescriptionData
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.provider.data.response.PreTagRes
import com.ralritia.provider.data.response.PrescriptionRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.DiagnosisReportHelper
import com.ralritia.tcyh.main.activity.home.AddPreSignatureVerificationActivity
import com.ralritia.tcyh.main.adapter.order.MorePrescriptionsAdapter
import com.ralritia.tcyh.util.CommonItemDecorationHorizontal
import com.ralritia.tcyh.util.PushEvent
import com.ralritia.tcyh.viewmodel.PreViewmodel
import com.ralritia.tcyh.viewmodel.base.NetReqResult
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_prescribe.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

/**
 * Screen reached through the "/order/prescribe" route. It expects a Parcelable `OrderRes` under
 * `EXTRA_ORDER`, and can also take "user_id", "group_id" and a Serializable `PrescriptionRes`
 * under "single_pre".
 */
@Route(path = "/order/prescribe")
class PrescribeActivity : BaseActivity() {

    /**
     * Read from the "user_id" extra and passed on unchanged to the signature verification screen.
     */
    var imUserId: String? = null
    /**
     * The consultation order. Its `orderNum` keys the saved draft and is stamped on every outgoing
     * `PrescriptionReq`.
     */
    private var orderRes: OrderRes? = null
    /**
     * Add-medicine button inside the footer view. It is hidden once a prescription whose first
     * medicine is not type 0 reaches 5 medicines.
     */
    var addMedicineLayout: LinearLayout? = null
    var singlePreLayout: LinearLayout? = null
    var singlePrePrice: TextView? = null
    /**
     * Sum of price times count over the selected prescription (`codePre`), rebuilt from zero by
     * `updatePrice`.
     */
    var singlePreTotalPrice: Long = 0
    /**
     * Same sum taken over every entry in `hashmap`, shown in `tvPrice`.
     */
    var allPrescriptionPrice: Long = 0
    /**
     * Footer inflated in `initUserInfo` and attached to `diugAdapter`, so the add button and
     * single-prescription price scroll with the medicine list.
     */
    private lateinit var tagView: View
    /**
     * Diagnosis tags. Outside a reissue, the list may hold a placeholder whose `chineseName` is
     * "PrescribeActivity"; `btn_send` strips it and `updateBtn` counts it.
     */
    var selectTagList = arrayListOf<PreTagRes>()
    /**
     * Shows the medicines of the selected prescription only, fed from `newSelectMedicineRes`.
     */
    val diugAdapter = DiugAdapter()
    /**
     * Last prescription key handed out. Each prescription added through the picker first
     * increments it, so every tab gets a key not used before.
     */
    var pre = 0
    /**
     * Key of the selected prescription in `hashmap`. `REFRESH_DRUG` events and the add-medicine
     * button write to this entry.
     */
    var codePre = 0
    var draftPreSaveInfo: DraftPreSaveInfo? = null
    /**
     * Prescription number generated once in `initUserInfo`; every request built by `btn_send`
     * carries the same value.
     */
    private var code: String = ""
    private val viewModel: PreViewmodel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.getApp())
        ).get(PreViewmodel::class.java)
    }

    /**
     * Picker choices. The chosen string becomes the tab label and decides the type: "中药处方" gives
     * 0, anything else gives 1.
     */
    val data by lazy {
        arrayListOf("中药处方", "西/中成药处方")
    }
    val startDialog by lazy {
        SinglePicker(this, data)
    }
    /**
     * Tab entries as (label, selected flag, key). They are kept in step with
     * `morePrescriptionAdapter.data`, and each key should have an entry in `hashmap`.
     */
    private var prescriptionList = arrayListOf<MorePrescriptionData>()
    /**
     * Makes the first picker addition after a draft restore lift `pre` to the draft's highest key
     * once, so new keys cannot collide with restored ones.
     */
    var isFirst = true
    private var prescriptionReq: PrescriptionReq? = null
    /**
     * Most recently created medicine list. The same list instance is stored in `hashmap`, so
     * adding to it changes that entry.
     */
    private var selectMedicinesRes: ArrayList<MedicinesRes>? = null
    /**
     * Prescription being reissued. When set, the tab count is capped by its `preCount`, the save
     * button is hidden and a single tab with key 0 is built from it.
     */
    var againSinglePre: PrescriptionRes? = null
    var morePrescriptionAdapter: MorePrescriptionsAdapter? = null
    /**
     * Prescription key to medicines. This map is the source of truth for sending, saving the
     * draft, pricing and `updateBtn`.
     */
    var hashmap: HashMap<Int, NewMedicinesInfo> = HashMap()
    /**
     * Separate list handed to `diugAdapter`. It is cleared and refilled from `hashmap` on every
     * selection change, so the adapter never holds a `hashmap` list itself.
     */
    var newSelectMedicineRes: ArrayList<MedicinesRes> = ArrayList()

    /**
     * The order matters. `initListener` needs the draft and reissue state from `initIntent`, and
     * `initDiugAdapter` may replace the tag list set up by `initDiagnosticAdapter` with the
     * draft's tags.
     */
    override fun initView() {
        initIntent()
        initEventAction()
        initUserInfo()
        initListener()
        initDiagnosticAdapter()
        initDiugAdapter()
        loadingData()
    }

    /**
     * Reads the extras and restores a saved draft's medicines into `hashmap`.
     */
    private fun initIntent() {
        orderRes = intent.extras?.getParcelable(EXTRA_ORDER)
        imUserId = intent.extras?.getString("user_id")
        againSinglePre =
            intent.extras?.getSerializable("single_pre") as? PrescriptionRes

        // `finish()` does not return from this method; the code below keeps running and uses safe
        // calls on `orderRes`.
        if (null == orderRes) {
            finish()
        }

        draftPreSaveInfo = DiagnosisReportHelper.fetchPrescription(this, orderRes?.orderNum)
        if (null != draftPreSaveInfo) {
            hashmap.clear()
            // `HashMap.clone` is a shallow copy, so `hashmap` becomes its own map but shares the
            // `NewMedicinesInfo` values with the draft object.
            val hashmap2 = draftPreSaveInfo!!.hashmap.clone()
            hashmap.putAll(hashmap2 as HashMap<Int, NewMedicinesInfo>)
        }

        // A reissued prescription cannot be saved as a draft, so the save button only shows for
        // new prescriptions.
        if (null != againSinglePre) {
            btn_save.visibility = View.GONE

        } else {
            btn_save.visibility = View.VISIBLE
        }
    }

    /**
     * Action names that `onEvent` branches on.
     */
    private fun initEventAction() {
        addAction("REFRESH_DRUG")
        addAction("DIAG_TAG")
        addAction("REF_SIGN")
    }

    /**
     * Wires the save and send buttons, builds the starting tab (reissue, or a default Western tab
     * when there is no draft), and sets up the add-prescription button.
     */
    private fun initListener() {
        // Saves the draft under the order number. It passes the live `hashmap` and tag list rather
        // than copies.
        btn_save.singleClick {
            DiagnosisReportHelper.updatePrescription(
                this,
                DraftPreSaveInfo().apply {
                    orderNum = orderRes?.orderNum
                    hashmap = this@PrescribeActivity.hashmap
                    tagPreList = selectTagList
                }
            )
            ToastUtils.show("保存成功")
        }
        // Builds one `PrescriptionReq` per `hashmap` entry, all with the same number, note, order
        // number and tags, then opens signature verification with the batch.
        btn_send.singleClick {
            val prescriptionDataList = arrayListOf<PrescriptionReq>()
            for ((key, value) in hashmap) {
                //去掉占位标签
                val tempTagList = ArrayList(selectTagList)
                val firstOrNull =
                    tempTagList.firstOrNull { it.chineseName == "PrescribeActivity" }
                if (null != firstOrNull) {
                    tempTagList.remove(firstOrNull)
                }

                prescriptionReq = PrescriptionReq()
                // When reissuing, the request id is set to the original prescription's `pid`.
                if (againSinglePre != null) {
                    prescriptionReq?.id = againSinglePre!!.pid
                }
                prescriptionReq?.classify = 0
                prescriptionReq?.code = code
                prescriptionReq?.mark = et_pre.text.toString()

                // The type defaults to the stored `value.type`. The loop below overrides it from
                // the label of the tab whose key matches this entry.
                prescriptionReq?.type = if (value.type != null) value.type!! else 0 //0:中药处方，1：中成药/西药处方
                prescriptionReq?.consultationOrderNum = orderRes?.orderNum
                // The allergy history is only copied when the order's `saveType` is exactly 1.
                if ((orderRes?.saveType != null) && (orderRes?.saveType == 1)) {
                    prescriptionReq?.allergyHistoryDescription =
                        orderRes?.allergyHistoryDescription
                }

                prescriptionReq?.diagnosisTags = tempTagList
                for (prescriptionData in prescriptionList) {
                    if (prescriptionData.code == key) {
                        if (prescriptionData.content == "中药处方") {
                            prescriptionReq?.type = 0
                        } else {
                            prescriptionReq?.type = 1
                        }
                    }
                }


                // Mutates the stored medicine objects in place. The first head image becomes
                // `imgUrl` and `brand` becomes `factory`, and `salePrice` replaces `price` when it
                // is present.
                for ((index, medicinesRes) in value.medicinesResLis.withIndex()) {
                    if (medicinesRes.headImage != null && medicinesRes.headImage!!.isNotEmpty()) {
                        medicinesRes.imgUrl = medicinesRes.headImage!![0]
                        medicinesRes.factory = medicinesRes.brand
                    }
                    medicinesRes.price =
                        if (medicinesRes.salePrice != null) medicinesRes.salePrice else medicinesRes.price
                    medicinesRes.count = medicinesRes.count
                }

                prescriptionReq?.medicines = value.medicinesResLis
                // Shop fields come from the first medicine, so every entry must be non-empty.
                // `updateBtn` only enables sending when each listed prescription has at least one
                // medicine.
                prescriptionReq?.shopCode = value.medicinesResLis[0].shopCode
                prescriptionReq?.shopName = value.medicinesResLis[0].shopName
                prescriptionDataList.add(prescriptionReq!!)
            }

            // The first constructor argument is always null here; only the list of prescriptions
            // is filled.
            val addMultiplePreReq = AddMultiplePreReq(
                null,
                prescriptionDataList
            )
            AddPreSignatureVerificationActivity.start(this, addMultiplePreReq, imUserId, intent.getStringExtra("group_id"), orderRes)
        }

        // Keys start at 0. In both the reissue and default branches the first tab uses key 0 and
        // is marked selected.
        pre = 0
        if (null != againSinglePre) {
            prescriptionList.clear()
            // The tab label follows the reissued type. A type other than 0 or 1 adds no tab, while
            // `hashmap` still gets key 0.
            if (againSinglePre!!.type == 0) {
                prescriptionList.add(MorePrescriptionData("中药处方", true, pre))
            } else if (againSinglePre!!.type == 1) {
                prescriptionList.add(MorePrescriptionData("西/中成药处方", true, pre))
            }
            // The reissued tags are added without a placeholder, which is why `updateBtn` only
            // needs one tag in this mode.
            selectTagList.addAll(againSinglePre!!.diagnosisTags!!)
            updateBtnState()
            val newMedicinesInfo = NewMedicinesInfo().apply {
                type = againSinglePre!!.type
                medicinesResLis = againSinglePre!!.medicines!!
            }
            // Shop data sits on the prescription, not on its medicines, so it is copied onto each
            // medicine for `btn_send`, which reads the shop from the first medicine.
            for (medicinesRes in newMedicinesInfo.medicinesResLis) {
                medicinesRes.shopCode = againSinglePre!!.shopCode
                medicinesRes.shopName = againSinglePre!!.shopName
            }
            codePre = pre
            hashmap.clear()
            hashmap[pre] = newMedicinesInfo
        } else {
            // With no draft, or a draft with no prescriptions, the screen starts with one Western
            // tab (type 1) at key 0 holding an empty medicine list.
            if (null == draftPreSaveInfo?.hashmap || draftPreSaveInfo?.hashmap!!.isEmpty() == true) {
                prescriptionList.add(MorePrescriptionData("西/中成药处方", true, pre))
                id_zsq_bg_view.visibility = View.VISIBLE
                createNewPre(1)
            }
        }
        updateAddUI()
        // During a reissue, tapping the button once the tab count has reached `preCount` hides the
        // button instead of opening the picker.
        add_prescription_layout.singleClick {
            if (null != againSinglePre) {
                if (prescriptionList.size >= againSinglePre!!.preCount!!) {
                    add_prescription_layout.visibility =
                        View.GONE
                } else {
                    startDialog.setTitleText("添加处方")
                    startDialog.show()
                }
            } else {
                startDialog.setTitleText("添加处方")
                startDialog.show()
            }
        }
    }

    /**
     * Stores a fresh empty list under the current `pre`, replacing any entry already at that key.
     * Callers must set `pre` first.
     */
    private fun createNewPre(type: Int) {
        val newMedicinesInfo = NewMedicinesInfo().apply {
            this.type = type
        }
        selectMedicinesRes = arrayListOf()
        newMedicinesInfo.medicinesResLis = selectMedicinesRes!!
        hashmap[pre] = newMedicinesInfo
    }

    /**
     * The add-prescription button stays visible below the cap: `preCount` when reissuing,
     * otherwise 5 tabs.
     */
    private fun updateAddUI() {
        if (null != againSinglePre) {
            if (prescriptionList.size >= againSinglePre!!.preCount!!) {
                add_prescription_layout.visibility =
                    View.GONE
            } else {
                add_prescription_layout.visibility =
                    View.VISIBLE
            }
        } else {
            if (prescriptionList.size >= 5) {
                add_prescription_layout.visibility =
                    View.GONE
            } else {
                add_prescription_layout.visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Sets up the header labels and inflates the footer that holds the add-medicine button and the
     * per-prescription price.
     */
    private fun initUserInfo() {
        setTitleText("开处方")
        tagView =
            layoutInflater.inflate(R.layout.item_add_diug, null)
        addMedicineLayout = tagView.findViewById<View>(R.id.itemView) as LinearLayout
        singlePrePrice = tagView.findViewById<View>(R.id.tvSinglePrePrice) as TextView
        singlePreLayout = tagView.findViewById<View>(R.id.singlePreLayout) as LinearLayout
        //处方编号
        code = ((TimeUtils.getNowMills() + (100001 until 999999).random()) * 6).toString()
        // Each header line is a label followed by the order's value, or an empty string when the
        // order or the field is null.
        info_num.text = SpanUtils()
            .append("订单编号:")
            .append(orderRes?.orderNum ?: "")
            .create()
        // The issue date is today, formatted with a Chinese locale, not taken from the order.
        info_date.text = SpanUtils()
            .append("开具日期:")
            .append(SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE).format(Date()))
            .create()
        info_name.text = SpanUtils()
            .append("姓名:")
            .append(orderRes?.patientName ?: "")
            .create()
        info_age.text = SpanUtils()
            .append("年龄:")
            .append(orderRes?.age?.toString() ?: "")
            .create()
        info_sex.text = SpanUtils()
            .append("性别:")
            .append(orderRes?.getSexName() ?: "")
            .create()
        info_dep.text = SpanUtils()
            .append("科室:")
            .append(orderRes?.department?.toString() ?: "")
            .create()
    }

    /**
     * Only handles results tagged with the prescription endpoint and ignores every other tag on
     * the shared `dataResult`.
     */
    private fun loadingData() {
        viewModel.dataResult.observe(this, Observer<NetReqResult> {
            if (it.tag == "api/mc/merchandise/prescription") {
                dismissLoading()
                if (it.successful) {
                    // The returned id is stored on `prescriptionReq`, which holds the last request
                    // built by `btn_send`. That request is then posted as `DRUG_SEND_SUCCESS`
                    // before the screen closes.
                    prescriptionReq?.pid = it.data as String?
                    EventBus.getDefault()
                        .post(PushEvent("DRUG_SEND_SUCCESS", prescriptionReq))
                    ToastUtils.show("发送成功")
                    finish()
                } else {
                    ToastUtils.show(it.message)
                }
            }
        })

    }

    /**
     * A reissue shows its own tags with `isAgain` set to true. A new prescription starts with only
     * the placeholder tag.
     */
    private fun initDiagnosticAdapter() {
        if (null != againSinglePre) {
            initAdapter(true)
        } else {
            val first = PreTagRes(
                "",
                "PrescribeActivity",
                "",
                "",
                ""
            )
            selectTagList.add(first)
            initAdapter(false)
        }
    }

    /**
     * Builds a new tag adapter around the current `selectTagList`. It is called again whenever
     * that list is replaced, such as by a draft or a `DIAG_TAG` event.
     */
    fun initAdapter(isAgain: Boolean) {
        val tagAdapter: TagAdapter<PreTagRes> =
            PrescribeTagAdapter(
                this,
                isAgain,
                selectTagList
            )

        diagnostic_flowlayout.adapter = tagAdapter
    }

    /**
     * Adds the placeholder back when it is missing and there are at most 4 entries. With 5
     * entries, for example, nothing is added, so the list never grows past 5 this way.
     */
    fun tagUpdate() {
        val first =
            selectTagList.firstOrNull { it.chineseName == "PrescribeActivity" }
        if ((selectTagList.size <= 4) && (null == first)) {
            val tag = PreTagRes(
                "",
                "PrescribeActivity",
                "",
                "",
                ""
            )
            selectTagList.add(tag)
        }
    }

    /**
     * Sets up the tab strip and medicine list, and handles picker additions, tab clicks, deletion,
     * draft restore and the add-medicine button. Each tab change follows the same steps: select
     * the tab, set `codePre`, show its medicines and price.
     */
    fun initDiugAdapter() {
        morePrescriptionAdapter =
            MorePrescriptionsAdapter()
        RecyclerViewUtil.initNoDecorationHorizontal(
            this,
            rvPrescription,
            morePrescriptionAdapter!!
        )
        rvPrescription.addItemDecoration(
            CommonItemDecorationHorizontal(
                resources.getDp2Px(R.dimen.dp_20),
                resources.getDp2Px(R.dimen.dp_0)
            )
        )
        morePrescriptionAdapter!!.replaceData(prescriptionList)
        morePrescriptionAdapter!!.notifyDataSetChanged()
        // The picker adds a new tab, makes it the only selected tab and creates an empty medicine
        // list for it.
        startDialog.setOnItemPickListener { _, item ->
            rvPrescription.visibility = View.VISIBLE
            ivDelete.visibility = View.VISIBLE
            tvEmpty.visibility = View.GONE
            id_zsq_bg_view.visibility = View.VISIBLE
            diug_recyclerView.visibility = View.VISIBLE
            addMedicineLayout?.visibility = View.VISIBLE

            // Draft keys {0, 1, 3}, for example, set `pre` to 3, so the next tab gets key 4. This
            // happens once, because `isFirst` is then cleared.
            if (isFirst && null != draftPreSaveInfo) {
                if (draftPreSaveInfo!!.hashmap.isNotEmpty()) {
                    pre = Collections.max(draftPreSaveInfo!!.hashmap.keys)
                    isFirst = false
                }
            }

            // When the strip was empty before this add, `codePre` is pointed at the new key
            // straight away.
            pre++
            if (prescriptionList.isEmpty()) codePre = pre
            prescriptionList.add(MorePrescriptionData(item, false, pre))
            updateAddUI()
            morePrescriptionAdapter!!.replaceData(prescriptionList)
            // The first tab is marked selected here, then reselected below together with the
            // others.
            if (prescriptionList.isNotEmpty() && prescriptionList.size == 1) {
                morePrescriptionAdapter!!.data[0].isSelect = true
            }
            morePrescriptionAdapter!!.notifyDataSetChanged()
            // The entry is created only after the tab is added, under the same `pre` value as its
            // key.
            if (item == "中药处方") {
                createNewPre(0)
            } else {
                createNewPre(1)
            }
            updateBtnState()
            // Clears the selection in both lists, because they may hold separate objects after
            // `replaceData`, then selects the last tab, which is the one just added.
            for (i in morePrescriptionAdapter!!.data) {
                i.isSelect = false
            }
            for (i in prescriptionList) {
                i.isSelect = false
            }
            prescriptionList[prescriptionList.size - 1].isSelect = true
            morePrescriptionAdapter!!.data[prescriptionList.size - 1].isSelect = true
            morePrescriptionAdapter!!.notifyDataSetChanged()
            rvPrescription.smoothScrollToPosition(prescriptionList.size - 1)
            LogUtils.e("hashmap==========================${hashmap.size}")
            // All later medicine events go to the new prescription.
            codePre = prescriptionList[prescriptionList.size - 1].code
            if (hashmap.containsKey(prescriptionList[prescriptionList.size - 1].code)) {
                val medicinesResLis =
                    hashmap.getValue(prescriptionList[prescriptionList.size - 1].code).medicinesResLis

                if (medicinesResLis.isNotEmpty()) {
                    // The 5-medicine cap does not apply when the first medicine is type 0.
                    // Otherwise the add button hides once there are 5 or more.
                    when {
                        (medicinesResLis[0].type == 0) -> {
                            addMedicineLayout?.visibility = View.VISIBLE
                        }
                        medicinesResLis.size >= 5 -> {
                            addMedicineLayout?.visibility = View.GONE
                        }
                        else -> {
                            addMedicineLayout?.visibility = View.VISIBLE
                        }
                    }
                } else {
                    addMedicineLayout?.visibility = View.VISIBLE
                }

                // `newSelectMedicineRes` is refilled rather than the `hashmap` list being handed
                // to the adapter.
                newSelectMedicineRes.clear()
                newSelectMedicineRes.addAll(medicinesResLis)

                if (medicinesResLis.isEmpty()) {
                    singlePreLayout?.visibility = View.GONE
                    diugAdapter.data.clear()
                    diugAdapter.notifyDataSetChanged()
                } else {
                    singlePreLayout?.visibility = View.VISIBLE
                    diugAdapter.setNewData(newSelectMedicineRes)
                    diugAdapter.notifyDataSetChanged()
                }
            } else {
                singlePreLayout?.visibility = View.GONE
                diugAdapter.data.clear()
                diugAdapter.notifyDataSetChanged()
            }
            updatePrice()
        }

        // Selecting a tab repeats the picker's refresh steps for the tapped position. The position
        // indexes both lists, which stay in step.
        morePrescriptionAdapter!!.setOnItemClickListener { _, _, position ->
            for (i in morePrescriptionAdapter!!.data) {
                i.isSelect = false
            }
            for (i in prescriptionList) {
                i.isSelect = false
            }
            prescriptionList[position].isSelect = true
            morePrescriptionAdapter!!.data[position].isSelect = true
            morePrescriptionAdapter!!.notifyDataSetChanged()
            LogUtils.e("hashmap==========================${hashmap.size}")
            codePre = prescriptionList[position].code
            if (hashmap.containsKey(prescriptionList[position].code)) {
                val medicinesResLis = hashmap.getValue(prescriptionList[position].code).medicinesResLis

                if (medicinesResLis.isNotEmpty()) {

                    when {
                        (medicinesResLis[0].type == 0) -> {
                            addMedicineLayout?.visibility = View.VISIBLE
                        }
                        medicinesResLis.size >= 5 -> {
                            addMedicineLayout?.visibility = View.GONE
                        }
                        else -> {
                            addMedicineLayout?.visibility = View.VISIBLE
                        }
                    }
                } else {
                    addMedicineLayout?.visibility = View.VISIBLE
                }

                newSelectMedicineRes.clear()
                newSelectMedicineRes.addAll(medicinesResLis)

                if (medicinesResLis.isEmpty()) {
                    singlePreLayout?.visibility = View.GONE
                    diugAdapter.data.clear()
                    diugAdapter.notifyDataSetChanged()
                } else {
                    singlePreLayout?.visibility = View.VISIBLE
                    diugAdapter.setNewData(newSelectMedicineRes)
                    diugAdapter.notifyDataSetChanged()
                }
            } else {
                singlePreLayout?.visibility = View.GONE
                diugAdapter.data.clear()
                diugAdapter.notifyDataSetChanged()
            }
            updatePrice()
        }

        // Removes every selected tab from both lists, then drops only the `hashmap` entry for
        // `codePre`. This keeps the map in step because exactly one tab is selected.
        ivDelete.singleClick {
            val iterator: MutableIterator<MorePrescriptionData> = morePrescriptionAdapter!!.data.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().isSelect) {
                    iterator.remove()
                }
            }

            val iterator2: MutableIterator<MorePrescriptionData> = prescriptionList.iterator()
            while (iterator2.hasNext()) {
                if (iterator2.next().isSelect) {
                    iterator2.remove()
                }
            }

            if (hashmap.containsKey(codePre)) {
                hashmap.remove(codePre)
            }

            // Removing a tab always brings the count below the cap, so the add button is shown
            // again.
            add_prescription_layout.visibility = View.VISIBLE
            // When tabs remain, the first one becomes selected and its medicines and price are
            // shown.
            if (morePrescriptionAdapter!!.data.isNotEmpty()) {
                rvPrescription.visibility = View.VISIBLE
                ivDelete.visibility = View.VISIBLE
                tvEmpty.visibility = View.GONE
                id_zsq_bg_view.visibility = View.VISIBLE
                diug_recyclerView.visibility = View.VISIBLE
                morePrescriptionAdapter!!.data[0].isSelect = true

                prescriptionList.forEachIndexed { index, data ->
                    data.isSelect = index == 0
                }

                // `codePre` only moves to the first tab when that tab has a `hashmap` entry.
                if (hashmap.containsKey(morePrescriptionAdapter!!.data[0].code)) {

                    codePre = morePrescriptionAdapter!!.data[0].code

                    val medicinesResLis =
                        hashmap.getValue(morePrescriptionAdapter!!.data[0].code).medicinesResLis

                    if (medicinesResLis.isNotEmpty()) {
                        when {
                            (medicinesResLis[0].type == 0) -> {
                                addMedicineLayout?.visibility = View.VISIBLE
                            }
                            medicinesResLis.size >= 5 -> {
                                addMedicineLayout?.visibility = View.GONE
                            }
                            else -> {
                                addMedicineLayout?.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        addMedicineLayout?.visibility = View.VISIBLE
                    }

                    newSelectMedicineRes.clear()
                    newSelectMedicineRes.addAll(medicinesResLis)

                    if (medicinesResLis.isEmpty()) {
                        singlePreLayout?.visibility = View.GONE
                        diugAdapter.data.clear()
                        diugAdapter.notifyDataSetChanged()
                    } else {
                        singlePreLayout?.visibility = View.VISIBLE
                        diugAdapter.setNewData(newSelectMedicineRes)
                        diugAdapter.notifyDataSetChanged()
                    }
                } else {
                    singlePreLayout?.visibility = View.GONE
                    diugAdapter.data.clear()
                    diugAdapter.notifyDataSetChanged()
                }
            } else {
                // When no tab remains, the prescriptions, medicine list and total are cleared, and
                // the empty-state text is shown in place of the strip.
                hashmap.clear()
                diugAdapter.data.clear()
                diugAdapter.notifyDataSetChanged()

                prescriptionList.clear()
                morePrescriptionAdapter!!.data.clear()
                morePrescriptionAdapter!!.notifyDataSetChanged()

                rvPrescription.visibility = View.GONE
                ivDelete.visibility = View.GONE
                tvEmpty.visibility = View.VISIBLE
                id_zsq_bg_view.visibility = View.GONE
                diug_recyclerView.visibility = View.GONE

                singlePreLayout?.visibility = View.GONE
            }
            morePrescriptionAdapter!!.notifyDataSetChanged()
            updateBtnState()
            updatePrice()
        }

        // The footer added here follows the medicines, so the add button sits under the last
        // medicine.
        diug_recyclerView.layoutManager = LinearLayoutManager(this)
        diug_recyclerView.adapter = diugAdapter
        diugAdapter.addFooterView(tagView)

        // Restoring a draft replaces `selectTagList` with the draft's own list and builds one tab
        // per draft key, in `HashMap` iteration order.
        if (null != draftPreSaveInfo) {
            selectTagList = draftPreSaveInfo!!.tagPreList
            initAdapter(false)

            for ((key, value) in draftPreSaveInfo!!.hashmap) {
                if (value.type == 0) {
                    prescriptionList.add(MorePrescriptionData("中药处方", false, key))
                } else {
                    prescriptionList.add(MorePrescriptionData("西/中成药处方", false, key))
                }
            }

            // Never empty at this point. When the draft has no prescriptions, `initListener` has
            // already added the default tab.
            prescriptionList[0].isSelect = true
            codePre = prescriptionList[0].code
            updateAddUI()

            morePrescriptionAdapter!!.replaceData(prescriptionList)
            morePrescriptionAdapter!!.notifyDataSetChanged()
        }

        updateBtnState()

        // For a reissue (key 0) or a restored draft whose selected key exists, the medicine list
        // is loaded and the add-button cap is applied.
        if (null != againSinglePre || (null != draftPreSaveInfo && hashmap.containsKey(codePre))
        ) {
            newSelectMedicineRes.clear()
            newSelectMedicineRes.addAll(hashmap.getValue(codePre).medicinesResLis)
            if (newSelectMedicineRes.isNotEmpty()) {
                when {
                    (newSelectMedicineRes[0].type == 0) -> {
                        addMedicineLayout?.visibility = View.VISIBLE
                    }
                    newSelectMedicineRes.size >= 5 -> {
                        addMedicineLayout?.visibility = View.GONE
                    }
                    else -> {
                        addMedicineLayout?.visibility = View.VISIBLE
                    }
                }
            }
            diugAdapter.setNewData(newSelectMedicineRes)
            updateBtnState()
            updatePrice()
        }

        // The single-prescription price row shows only when the selected prescription has
        // medicines.
        if (hashmap.containsKey(codePre)) {
            val medicinesResLis = hashmap.getValue(codePre).medicinesResLis

            if (medicinesResLis.isEmpty()) {
                singlePreLayout?.visibility = View.GONE
            } else {
                singlePreLayout?.visibility = View.VISIBLE
            }
        } else {
            singlePreLayout?.visibility = View.GONE
        }

        var isZhongYao = false
        addMedicineLayout?.let {
            // Tapping the button first sets `codePre` from the selected tab, then opens the drug
            // search with that prescription's data and the shop code of its first medicine (null
            // when the list is empty).
            it.onClick {
                for (prescriptionData in prescriptionList) {
                    if (prescriptionData.isSelect) {
                        codePre = prescriptionData.code
                    }
                    if (prescriptionData.isSelect && prescriptionData.content == "中药处方") {
                        isZhongYao = true
                    } else {
                        isZhongYao = false
                    }
                }
                if (hashmap.containsKey(codePre)) {
                    // A type 0 prescription has no medicine limit. Other prescriptions show a
                    // toast instead of opening the search once they hold 5 medicines.
                    if (hashmap.getValue(codePre).type == 0) {
                        addMedicineLayout?.visibility = View.VISIBLE
                        ARouter.getInstance()
                            .build("/order/drugusage/search")
                            .withSerializable(
                                "item",
                                hashmap.getValue(codePre) as Serializable
                            )
                            .withString(
                                "shopCode",
                                if (hashmap
                                        .getValue(
                                            codePre
                                        ).medicinesResLis.isNotEmpty()
                                ) hashmap.getValue(codePre).medicinesResLis[0].shopCode else null
                            )
                            .navigation()
                    } else {
                        if (hashmap.getValue(
                                codePre
                            ).medicinesResLis.size >= 5) {
                            com.blankj.utilcode.util.ToastUtils.showShort("每张处方不超过5种药品")
                        } else {
                            ARouter.getInstance()
                                .build("/order/drugusage/search")
                                .withSerializable(
                                    "item",
                                    hashmap.getValue(codePre) as Serializable
                                )
                                .withString(
                                    "shopCode",
                                    if (hashmap
                                            .getValue(
                                                codePre
                                            ).medicinesResLis.isNotEmpty()
                                    ) hashmap.getValue(codePre).medicinesResLis[0].shopCode else null
                                )
                                .navigation()
                        }
                    }
                }
            }
        }

        // Taps inside medicine rows are handled by a separate listener that keeps this activity.
        diugAdapter.setOnItemChildClickListener(PrescribeDiugItemClickListener(this))
    }

    /**
     * Handles three actions. `DIAG_TAG` replaces the tags, `REF_SIGN` only shows a toast, and
     * `REFRESH_DRUG` adds or replaces a medicine in the selected prescription.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushEvent) {
        if (event.action == "DIAG_TAG") {
            // The event's list replaces `selectTagList` itself. A placeholder is appended when
            // there are at most 4 tags, matching `tagUpdate`.
            selectTagList = event.data as ArrayList<PreTagRes>
            if (selectTagList.size <= 4) {
                val first = PreTagRes(
                    "",
                    "PrescribeActivity",
                    "",
                    "",
                    ""
                )
                selectTagList.add(first)
            }
            initAdapter(false)
            updateBtnState()
        } else if (event.action == "REF_SIGN") {
            ToastUtils.show("签名设置成功")
        } else if (event.action == "REFRESH_DRUG") {
            // A medicine whose code is already in the selected prescription replaces that entry in
            // place. Otherwise it is appended, and a new entry typed from the medicine is created
            // when `codePre` has none yet.
            val medicinesRes: MedicinesRes = event.data as MedicinesRes
            var repeat = -1
            if (hashmap.containsKey(codePre)) {
                var i = 0
                for (res in hashmap.getValue(codePre).medicinesResLis) {
                    if (res.code == medicinesRes.code) {
                        if (hashmap.containsKey(codePre)) {
                            hashmap.getValue(codePre).medicinesResLis[i] = medicinesRes
                        }
                        repeat = i
                    }
                    ++i
                }
            }

            if (repeat == -1) {
                if (hashmap.containsKey(codePre)) {
                    hashmap.getValue(codePre).medicinesResLis.add(medicinesRes)
                } else {
                    val newMedicinesInfo = NewMedicinesInfo().apply {
                        type = medicinesRes.type
                    }
                    selectMedicinesRes = arrayListOf()
                    selectMedicinesRes!!.add(medicinesRes)
                    newMedicinesInfo.medicinesResLis = selectMedicinesRes!!
                    hashmap[codePre] = newMedicinesInfo
                }
            }

            LogUtils.e("data=$selectMedicinesRes")

            newSelectMedicineRes.clear()
            // `getValue` is safe here because the block above always leaves an entry under
            // `codePre`.
            newSelectMedicineRes.addAll(hashmap.getValue(codePre).medicinesResLis)
            diugAdapter.setNewData(newSelectMedicineRes)

            if (hashmap.containsKey(codePre)) {
                updatePrice()

                // The same visibility rule applies as on tab changes, but keyed on the
                // prescription's own type rather than its first medicine's type.
                when {
                    hashmap.getValue(codePre).type == 0 -> {
                        addMedicineLayout?.visibility = View.VISIBLE
                        val medicinesResLis = hashmap.getValue(codePre).medicinesResLis
                        if (medicinesResLis.isEmpty()) {
                            singlePreLayout?.visibility = View.GONE
                        } else {
                            singlePreLayout?.visibility = View.VISIBLE
                        }
                    }
                    hashmap.getValue(codePre).medicinesResLis.size >= 5 -> {
                        addMedicineLayout?.visibility = View.GONE
                    }
                    else -> {
                        addMedicineLayout?.visibility = View.VISIBLE
                        val medicinesResLis = hashmap.getValue(codePre).medicinesResLis
                        if (medicinesResLis.isEmpty()) {
                            singlePreLayout?.visibility = View.GONE
                        } else {
                            singlePreLayout?.visibility = View.VISIBLE
                        }
                    }
                }
            }
            updateBtnState()
        }
    }

    /**
     * The send button's checked and enabled states are both set from `updateBtn`.
     */
    fun updateBtnState() {
        btn_send.isChecked = updateBtn()
        btn_send.isEnabled = updateBtn()
    }

    /**
     * Sending needs tags, a medicine in every listed prescription and a visible tab strip. Outside
     * a reissue the placeholder counts toward the tags, so at least 2 entries are required; for
     * example, the placeholder plus one real tag passes.
     */
    fun updateBtn(): Boolean {
        if (null != againSinglePre) {
            if (selectTagList.size < 1) {
                return false
            }
        } else {
            if (selectTagList.size <= 1) {
                return false
            }
        }
        for (data in prescriptionList) {
            if (!(hashmap.containsKey(data.code) && hashmap.getValue(data.code).medicinesResLis.isNotEmpty())) {
                return false
            }
        }

        // Once every tab is deleted, the strip is gone, so sending stays off even though the loop
        // above has nothing to reject.
        return if (!rvPrescription.isVisible) {
            false
        } else true
    }

    /**
     * Each medicine adds `salePrice` times count when both are set, otherwise `price` times count,
     * with count converted using `toInt`. For example, a sale price of 1500 with count 2 adds
     * 3000.
     */
    fun updatePrice() {
        singlePreTotalPrice = 0
        // The single-prescription label is left unchanged when `codePre` has no entry.
        if (hashmap.containsKey(codePre)) {
            for (res in hashmap.getValue(codePre).medicinesResLis) {
                singlePreTotalPrice += if (res.salePrice != null && res.count != null) {
                    res.salePrice!! * res.count!!.toInt()
                } else {
                    res.price!! * res.count!!.toInt()
                }
            }
            singlePrePrice?.text = "¥${MoneyUtils.formatMoney(singlePreTotalPrice)}"
        }
        allPrescriptionPrice = 0
        for (data in hashmap) {
            for (res in data.value.medicinesResLis) {
                allPrescriptionPrice += if (res.salePrice != null && res.count != null) {
                    res.salePrice!! * res.count!!.toInt()
                } else {
                    res.price!! * res.count!!.toInt()
                }
            }
        }
        tvPrice.text = "¥${MoneyUtils.formatMoney(allPrescriptionPrice)}"
        // The prescription count is the number of tabs, not the number of `hashmap` entries.
        tvPrescripCount.text = "共${prescriptionList.size}个处方"
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_prescribe
    }

    companion object {
        const val EXTRA_ORDER = "ORDER"
    }
}
