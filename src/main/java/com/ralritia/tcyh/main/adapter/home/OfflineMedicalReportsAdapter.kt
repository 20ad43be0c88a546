/*
 * Shows offline consultation case records, all in one row layout. isMore switches each card
 * between a plain white background and a rounded grey drawable. convert turns caseType into a
 * label and pulls a dotted date out of medicalTime. It shows the remark or "--", then uses
 * fileType to set the text and the click action of the data link. Images open a preview starting
 * at the first image. A PDF opens through the "/order/pdf" route only when source is 1. The link
 * turns grey when its text is "--".
 */
package com.ralritia.tcyh.main.adapter.home

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.provider.data.response.OfflineCase
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.easemob.image.ImagesPreviewActivity
import com.ralritia.tcyh.util.StringUtils
import java.util.regex.Pattern

/**
 *desc: 线下接诊的病历
 */
class OfflineMedicalReportsAdapter(var activity: Activity, data: MutableList<OfflineCase>? = null) :
    BaseQuickAdapter<OfflineCase, BaseViewHolder>(R.layout.item_offline_medical_record, data) {

    /**
     * isMore is read on each bind, so changing it affects only rows bound after the change.
     */
    var isMore = false

    override fun convert(helper: BaseViewHolder?, item: OfflineCase) {
        if (helper == null) {
            return
        }
        val view = helper.itemView
        if (isMore) {
            view.findViewById<LinearLayout>(R.id.commonLayout).setBackgroundColor(
                view.context.resources.getColor(R.color.white))
        } else {
            view.findViewById<LinearLayout>(R.id.commonLayout).background = view.context
                .resources.getDrawable(R.drawable.bg_f7f7f7_4_shape)
        }

        // caseType values 1 to 4 get a label; any other value shows blank text.
        view.findViewById<TextView>(R.id.tvDes).text = when (item.caseType) {
            1 -> "检验报告"
            2 -> "检查报告"
            3 -> "病历"
            4 -> "其他"
            else -> {
                ""
            }
        }

        // The first match has four digits, a dash, one or two digits, a dash and one or two
        // digits; dashes then become dots, so "1234-5-67 10:00" shows "1234.5.67". A null
        // medicalTime, or text with no match, shows "--".
        val pattern = Pattern.compile("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}")
        val matcher = item.medicalTime?.let { pattern.matcher(it) }
        val time: String = if (matcher != null){
            if (matcher.find()){
                matcher.group().replace("-",".")
            }else{
                "--"
            }
        }else{
            "--"
        }

        view.findViewById<TextView>(R.id.tvTime).text = time
        view.findViewById<TextView>(R.id.tvDepartment).text = item.departmentName

        val symptomDes = item.remark
        val s = if (symptomDes != null&&symptomDes.isNotEmpty()) symptomDes else "--"
        view.findViewById<TextView>(R.id.tvSymptomDes).text = s

        val content = when (item.fileType) {
            1->{
                // The count comes from imageJson's size, or 0 when imageJson is null; three
                // entries give "查看图片(3张)".
                val text = "查看图片(${item.imageJson?.size ?: 0}张)"
                //病历资料查看
                view.findViewById<TextView>(R.id.tvMedicalData).singleClick {
                    val result = arrayListOf<String>()
                    // Entries with a null imgUrl are skipped. If none remain, the click opens
                    // nothing.
                    item.imageJson?.forEach {
                        if (it.imgUrl != null) result.add(it.imgUrl ?: "")
                    }
                    if (result.size > 0) {
                        ImagesPreviewActivity.start(activity, 0, false,
                            result)
                    }
                }
                text
            }
            2 -> {
                // A null fileName is passed to limitPdfName as "--".
                val text = StringUtils.limitPdfName(item.fileName ?: "--")

                view.findViewById<TextView>(R.id.tvMedicalData).singleClick {
                    // Only source 1 navigates, using the first imageJson entry's imgUrl as the
                    // path. For any other source the click does nothing.
                    if (item.source == 1) {
                        val imageJson = item.imageJson
                        if (imageJson != null && imageJson.isNotEmpty()) {
                            ARouter.getInstance().build("/order/pdf")
                                .withString("path", imageJson[0].imgUrl)
                                .withString("name", item.fileName ?: "")
                                .navigation()
                        }
                    }
                }
                text
            }
            else -> {
                // Clearing the listener stops a recycled row from keeping a click action set by an
                // earlier bind.
                view.findViewById<TextView>(R.id.tvMedicalData).setOnClickListener(null)
                "--"
            }
        }

        // The colour depends on an exact match with "--". A PDF name that limitPdfName returns as
        // "--" is therefore also shown grey.
        if (content == "--") {
            view.findViewById<TextView>(R.id.tvMedicalData).setTextColor(view
                .context.resources.getColor(R.color.color_666666))
        } else {
            view.findViewById<TextView>(R.id.tvMedicalData).setTextColor(view
                .context.resources.getColor(R.color.color_3d86ff))
        }
        view.findViewById<TextView>(R.id.tvMedicalData).text = content

    }



}
