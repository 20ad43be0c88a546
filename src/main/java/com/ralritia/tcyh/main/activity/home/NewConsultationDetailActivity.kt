/*
 * Shows a read-only detail screen for one consultation order passed in through the launching
 * intent. `start` puts an `OrderRes` into the intent, and `initView` reads it back once to fill
 * every view. The screen shows the disease description, whether a hospital visit happened, and a
 * three-column grid of attached images that opens a full preview on tap. Three cards built from
 * the same row layout show the patient, the person who asked, and, for young patients only, a
 * guardian.
 */
package com.ralritia.tcyh.main.activity.home

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.photopicker.view.GridSpacingItemDecoration
import com.ralritia.basemodule.ext.getDp2Px
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.home.PatientImageItemAdapter
import com.ralritia.tcyh.main.easemob.image.ImagesPreviewActivity
import com.ralritia.tcyh.main.presenter.AuditCenterFragmentPresenter
import com.ralritia.tcyh.main.view.IAuditCenterView

/**
 * The presenter is created and bound to this view, but nothing on this screen calls it.
 */
class NewConsultationDetailActivity : BaseMvpActivity<AuditCenterFragmentPresenter>(),IAuditCenterView {

    override fun setContentLayoutId(): Int {
        return R.layout.activity_new_consultation_detail_layout
    }

    override fun initPresenter() {
        mPresenter = AuditCenterFragmentPresenter()
        mPresenter.mRootView = this
    }

    /**
     * Set only in `initView`. Every view below reads it with safe calls, so a missing order leaves
     * the fields empty instead of crashing.
     */
    var orderRes:OrderRes ?= null

    override fun initView() {
        // The safe cast yields null when the extra is absent or is not an `OrderRes`, as when
        // `start` is called with its default null.
        orderRes = intent.getParcelableExtra<Parcelable>(KEY_PATIENT_ORDER) as? OrderRes
        findViewById<ImageView>(R.id.iv_back).singleClick {
            finish()
        }
        findViewById<TextView>(R.id.tvContent).text = orderRes?.diseaseDescription
        // Only a `seeDoctor` value of exactly 1 picks the visited text; 0, any other number or
        // null give the not-visited text.
        findViewById<TextView>(R.id.tvIsSee).text = if(orderRes?.seeDoctor == 1) "已去医院就诊过" else "未去医院就诊过"
        findViewById<TextView>(R.id.tvPatientDetail).singleClick {
            NewPatientDetailActivity.start(this, orderRes)
        }
        // A null order, null file list or empty list all hide the grid, so no adapter is built for
        // them.
        if (!orderRes?.files.isNullOrEmpty()){
            findViewById<RecyclerView>(R.id.rvPic).visibility = View.VISIBLE
            val adapter = PatientImageItemAdapter()
            RecyclerViewUtil.initGrid(this, findViewById(R.id.rvPic), adapter, 3)
            // Three columns with 15dp spacing; the false flag leaves the outer edges without
            // spacing.
            findViewById<RecyclerView>(R.id.rvPic).addItemDecoration(GridSpacingItemDecoration(3,resources.getDp2Px(R.dimen.dp_15),false))
            // Files with a null url are skipped, so `pics` holds exactly the adapter's items and
            // an adapter position is also an index into `pics`.
            val pics = arrayListOf<String>()
            orderRes?.files?.forEach {
                if (it.url!=null){
                    pics.add(it.url?:"")
                }
            }
            adapter.replaceData(pics)
            adapter.notifyDataSetChanged()

            adapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.patient_item_image -> {
                        // Passes the tapped index and the whole list, so the preview can open at
                        // that image and page through the rest.
                        ImagesPreviewActivity.start(this, position, false, pics)
                    }
                }
            }
        }else{
            findViewById<RecyclerView>(R.id.rvPic).visibility = View.GONE
        }

        // All three cards reuse the same child ids, so each lookup is scoped to its own card root
        // to avoid hitting the first match in the activity.
        val oneLayout = findViewById<View>(R.id.oneLayout)
        val oneNameTv = oneLayout.findViewById<TextView>(R.id.nameTv)
        val oneSexTv = oneLayout.findViewById<TextView>(R.id.sexTv)
        val oneAgeTv = oneLayout.findViewById<TextView>(R.id.ageTv)
        val oneIdCardNumTv = oneLayout.findViewById<TextView>(R.id.idCardNumTv)
        val oneTypeTv = oneLayout.findViewById<TextView>(R.id.typeTv)

        oneNameTv.text = orderRes?.patientName
        oneSexTv.text = orderRes?.getSexName()
        // An age of 5 shows "5岁"; a null age shows an empty string instead of "null岁".
        oneAgeTv.text = orderRes?.age?.let { "${it}岁" } ?: ""
        oneIdCardNumTv.text = orderRes?.idCard
        oneTypeTv.text = "患者"
        oneTypeTv.setTextColor(resources.getColor(R.color.color_3d86ff))
        oneTypeTv.background = resources.getDrawable(R.drawable.bg_3d86ff_2_radius_1_stroke)

        val twoLayout = findViewById<View>(R.id.twoLayout)
        val twoNameTv = twoLayout.findViewById<TextView>(R.id.nameTv)
        val twoSexTv = twoLayout.findViewById<TextView>(R.id.sexTv)
        val twoAgeTv = twoLayout.findViewById<TextView>(R.id.ageTv)
        val twoIdCardNumTv = twoLayout.findViewById<TextView>(R.id.idCardNumTv)
        val twoTypeTv = twoLayout.findViewById<TextView>(R.id.typeTv)

        // Falls back to the patient's name when no inquirer name is set, whether it is null or
        // empty.
        twoNameTv.text = if (orderRes?.inquiryName.isNullOrEmpty())orderRes?.patientName else orderRes?.inquiryName
        twoSexTv.text = ""
        twoAgeTv.text = ""
        // Keeps the first three and last four characters of the phone, so "13812345678" shows as
        // "138 **** 5678".
        twoIdCardNumTv.text = if (orderRes?.phone!=null)  orderRes?.phone.toString().take(3) + " **** " + orderRes?.phone.toString().takeLast(4) else ""
        twoTypeTv.text = "问诊人"
        twoTypeTv.setTextColor(resources.getColor(R.color.color_212121))
        twoTypeTv.background = resources.getDrawable(R.drawable.bg_999999_3_radius_1_stroke)

        // The guardian card appears only for a known age below 7 and an order type other than 3;
        // an age of 7 or a null age hides it.
        if (orderRes?.age!=null && orderRes?.age!! < 7 && orderRes?.type!=3){
            findViewById<View>(R.id.threeLayout).visibility = View.VISIBLE
            val threeLayout = findViewById<View>(R.id.threeLayout)
            val threeNameTv = threeLayout.findViewById<TextView>(R.id.nameTv)
            val threeSexTv = threeLayout.findViewById<TextView>(R.id.sexTv)
            val threeAgeTv = threeLayout.findViewById<TextView>(R.id.ageTv)
            val threeIdCardNumTv = threeLayout.findViewById<TextView>(R.id.idCardNumTv)
            val threeTypeTv = threeLayout.findViewById<TextView>(R.id.typeTv)

            threeNameTv.text = orderRes?.guardianName
            threeSexTv.text = orderRes?.guardianRelationship
            threeAgeTv.text = ""
            threeIdCardNumTv.text = orderRes?.guardianCard
            threeTypeTv.text = "监护人"
            threeTypeTv.setTextColor(resources.getColor(R.color.color_212121))
            threeTypeTv.background = resources.getDrawable(R.drawable.bg_999999_3_radius_1_stroke)
        }else{
            findViewById<View>(R.id.threeLayout).visibility = View.GONE
        }


    }

    companion object{

        private const val KEY_PATIENT_ORDER="patient_order"

        /**
         * 启动方法
         */
        fun start(context: Context,orderRes: OrderRes? = null){
            val intent = Intent(context, NewConsultationDetailActivity::class.java)
            intent.putExtra(KEY_PATIENT_ORDER, orderRes)
            context.startActivity(intent)
        }


    }


}
