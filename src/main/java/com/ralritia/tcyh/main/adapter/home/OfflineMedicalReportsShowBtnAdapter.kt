/*
 * Binds each offline medical record to a row: a fixed label for the record type, the first
 * year-month-day date found in the medical time with dots in place of dashes, the department, the
 * remark, and a link text for its files. Tapping the link opens an image preview of the record's
 * non-null image URLs for image records, or routes to the PDF page for PDF records whose source is
 * 1. The adapter-wide isMore flag picks the row background and is read on each bind.
 */
package com.ralritia.tcyh.main.adapter.home

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.CommonExt
import com.ralritia.provider.data.response.OfflineCase
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.easemob.image.ImagesPreviewActivity
import com.ralritia.tcyh.util.StringUtils
import java.util.regex.Pattern

//线下就诊 复诊（）
class OfflineMedicalReportsShowBtnAdapter(var activity: Activity,data: MutableList<OfflineCase>? = null) :
    BaseQuickAdapter<OfflineCase, BaseViewHolder>(R.layout.item_offline_medical_record_show_btn,data) {

    /**
     * Set by the owner; because it is only read while binding, rows already on screen keep their
     * old background until the adapter rebinds them.
     */
    var isMore: Boolean = false

    override fun convert(helper: BaseViewHolder?, item: OfflineCase) {
        helper?.itemView?.run {
            //没有隐藏
            if (isMore) {
                findViewById<LinearLayout>(R.id.commonLayout).setBackgroundColor(resources.getColor(R.color.white))
            } else {
                findViewById<LinearLayout>(R.id.commonLayout).background = resources.getDrawable(R.drawable.bg_f7f7f7_4_shape)
            }
            //病历类型（1 检验报告；2 检查报告 ；3 病例； 4 其他）
            findViewById<TextView>(R.id.tvDes).text = when(item.caseType){
                // Any caseType outside 1 to 4 leaves the label empty.
                1 -> "检验报告"
                2 -> "检查报告"
                3 -> "病历"
                4 -> "其他"
                else -> ""
            }
            val timeStr = item.medicalTime
            // 创建一个正则表达式的Pattern对象
            val pattern: Pattern = Pattern.compile("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}")
            // 创建一个Matcher对象
            var matcher = timeStr?.let { pattern.matcher(it) }
            // Only the first match is used; a null medicalTime or a string without the
            // four-digit-year dash pattern shows --, otherwise the dashes become dots.
            val filterBirthday : String? =
                //当找到匹配时，返回一个布尔值。否则返回false
                if(matcher != null && matcher.find()) {
                    // 获取匹配的日期字符串并按照format格式化为指定格式的字符串
                    val filterDate: String = matcher.group()
                    filterDate.replace("-", ".")
                } else {
                    "--"
                }
            findViewById<TextView>(R.id.tvTime).text = filterBirthday

            findViewById<TextView>(R.id.tvDepartment).text = item.departmentName          //科室
            val tvSymptomDes = findViewById<TextView>(R.id.tvSymptomDes)
            val remark = item.remark
            // Null and empty remarks both fall back to --.
            val symptomDes = if (remark.isNullOrEmpty()) "--" else remark
            tvSymptomDes.text = symptomDes     //描述

            //文件类型 1：图片；2：pdf
            val name = if(item.fileType == 1) {
                "查看图片(${item.imageJson?.size ?: 0}张)"
            } else if(item.fileType == 2) {
                // Image records show their image count, 0 when imageJson is null; PDF records show
                // the shortened file name, or the shortened form of -- when it is null; any other
                // fileType shows --.
                StringUtils.limitPdfName(item.fileName ?: "--")
            } else {
                "--"
            }
            findViewById<TextView>(R.id.tvMedicalData).run {

                //点击图片直接看  点击了pdf直接预览
                if(item.fileType == 1) {
                    //图片
                    CommonExt.singleClick(this) {
                        //点击了图片直接预览
                        val imgList = arrayListOf<String>()
                        // Entries with a null imgUrl are skipped, so the preview gets only real
                        // URLs and nothing opens if none remain.
                        item.imageJson?.forEach {
                            if(it.imgUrl != null) {
                                imgList.add(it.imgUrl ?: "")
                            }
                        }
                        if(imgList.size > 0) {
                            // The preview starts at the first image, index 0.
                            ImagesPreviewActivity.start(activity,0,false,imgList)
                        }
                    }
                } else if(item.fileType == 2) {
                    //pdf
                    CommonExt.singleClick(this) {
                        // PDF records from any other source ignore the tap.
                        if(item.source == 1) {
                            //点击pdf
                            val pdfList = item.imageJson
                            // Only the first entry's imgUrl is passed as the path, together with
                            // the file name or an empty string.
                            if(pdfList != null && pdfList.isNotEmpty()) {
                                //发送就是当前的 1张  直接按照本地的下载点击看
                                ARouter.getInstance().build("/order/pdf").withString("path",pdfList[0].imgUrl).withString("name",item.fileName ?: "").navigation()
                            }
                        }
                    }
                } else {
                    // A recycled row drops the earlier record's listener.
                    setOnClickListener(null)
                }

                // The colour test compares against the literal --, so placeholder text is grey and
                // real links are blue.
                this.setTextColor(
                    if(name == "--") {
                        resources.getColor(R.color.color_666666)
                    } else {
                        resources.getColor(R.color.color_3d86ff)
                    }
                )   //线下复诊病历
                this.text = name
            }
        }

    }
}
