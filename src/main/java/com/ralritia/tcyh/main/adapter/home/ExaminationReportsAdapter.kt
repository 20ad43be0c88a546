/*
 * Binds each physical examination record row: it formats the date, shows the report name and
 * builds a file link whose look and tap action depend on fileType, source and the adapter-wide
 * isMore flag. Image records open an image previewer with all comma-separated urls. PDF records
 * either open one url directly through the "/order/pdf" route, list every url as a numbered row in
 * a nested ExaminationReportsPdfAdapter, or show only the first file. Because rows are recycled,
 * each branch resets the visibility of tvMedicalData and rvPdf, and the final label text decides
 * the link colour.
 */
package com.ralritia.tcyh.main.adapter.home

import android.app.Activity
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.getDp2Px
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.provider.data.response.PhysicalExaminationVO
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.easemob.image.ImagesPreviewActivity
import com.ralritia.tcyh.util.StringUtils
import com.ralritia.tcyh.widgets.CommonItemDecoration

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.item_examination_record.view.*

class ExaminationReportsAdapter(var activity: Activity, data: List<PhysicalExaminationVO>? = null) :
    BaseQuickAdapter<PhysicalExaminationVO, BaseViewHolder?>(
        R.layout.item_examination_record, data
    ) {
    // Shared by all rows: true gives a white background and, for multi-file PDFs, the expanded
    // nested list; false gives the drawable background and a single first-file link. It is read in
    // convert, so a change only affects rows bound afterwards.
    var isMore: Boolean = false

    override fun convert(helper: BaseViewHolder?, item: PhysicalExaminationVO) {
        helper?.itemView?.run {
            if (isMore) {
                commonLayout.setBackgroundColor(context.resources.getColor(R.color.white))
            } else {
                commonLayout.background =
                    context.resources.getDrawable(R.drawable.bg_f7f7f7_4_shape)
            }
            // Takes the first year-month-day run found anywhere in examinationDate and shows it
            // with dots in place of dashes. The year has four digits and the month and day one or
            // two. A null date or no match shows "--".
            val pattern = Pattern.compile("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}")
            val matcher = item.examinationDate?.let { pattern.matcher(it) }
            val date = if (matcher != null) {
                if (matcher.find()) {
                    matcher.group().replace("-", ".")
                } else {
                    "--"
                }
            } else {
                "--"
            }
            tvTime.text = date
            tvDes.text = item.reportName
            var medical: String = "--"
            // Any fileType other than 1 or 2 leaves medical as "--" and does not touch the
            // visibility of either view.
            when (item.fileType) {
                1 -> {
                    val imagesList = arrayListOf<String>()
                    item.fileUrl?.let {
                        // A url list "a,b,c" gives three entries and the label 查看图片(3张); a
                        // trailing comma adds an empty entry that is counted too.
                        imagesList.addAll(it.split(","))
                    }
                    tvMedicalData?.visibility = View.VISIBLE
                    rvPdf.visibility = View.GONE
                    medical = "查看图片(${imagesList.size}张)"
                    tvMedicalData.singleClick {
                        if (!imagesList.isNullOrEmpty()) {
                            // Opens the previewer at index 0 with every url split during this
                            // bind, which the closure captures.
                            ImagesPreviewActivity.start(activity, 0, false, imagesList)
                        }
                    }
                }
                2 -> {
                    // Any other or null source treats fileUrl as a comma-separated list of PDF
                    // urls.
                    if (item.source != null && item.source == 1) {
                        // single pdf file opened directly from its url
                        tvMedicalData?.visibility = View.VISIBLE
                        rvPdf.visibility = View.GONE
                        medical =
                            StringUtils.limitPdfName(item.fileName ?: "--")
                        tvMedicalData.singleClick {
                            if (!item.fileUrl.isNullOrEmpty()) {
                                ARouter.getInstance().build("/order/pdf").withString(
                                    "path", item.fileUrl!!
                                ).withString(
                                    "name", if (item.fileName.isNullOrEmpty()) "" else item.fileName!!
                                ).navigation()
                            }
                        }
                    } else {
                        if (isMore) {
                            val imagesList = arrayListOf<String>()
                            val imagesPdfNameList = arrayListOf<String>()
                            item.fileUrl?.let {
                                imagesList.addAll(it.split(","))
                            }
                            if (imagesList.isNotEmpty()) {
                                tvMedicalData?.visibility = View.GONE
                                rvPdf.visibility = View.VISIBLE
                                // one numbered pdf name per url
                                if (!item.fileName.isNullOrEmpty()) {

                                    // With fileName "Report" and two urls this yields
                                    // "Report1.pdf" and "Report2.pdf"; an empty fileName leaves
                                    // the name list empty.
                                    for (i in 0 until imagesList.size) {
                                        imagesPdfNameList.add(item.fileName + "${i + 1}" + ".pdf")
                                    }
                                }
                                val pdfAdapter = ExaminationReportsPdfAdapter(imagesPdfNameList)
                                RecyclerViewUtil.initNoDecoration(context, rvPdf, pdfAdapter)
                                // The row's rvPdf survives recycling, so without this check every
                                // rebind would stack another 4dp spacing decoration.
                                if (rvPdf.itemDecorationCount == 0) {
                                    rvPdf.addItemDecoration(
                                        CommonItemDecoration(
                                            resources.getDp2Px(
                                                R.dimen.dp_4
                                            ), 0
                                        )
                                    )
                                }
                                // Both the tvLook child and the whole row open the url at the
                                // tapped position, named without the ".pdf" suffix, e.g. "Report2"
                                // for position 1.
                                pdfAdapter.setOnItemChildClickListener { adapter, view, position ->
                                    when (view.id) {
                                        R.id.tvLook -> {
                                            //查看pdf
                                            ARouter.getInstance().build("/order/pdf").withString(
                                                "path", imagesList[position]
                                            ).withString("name",
                                                if (item.fileName.isNullOrEmpty()) "" else item.fileName + "${position + 1}"
                                            ).navigation()

                                        }
                                    }
                                }
                                pdfAdapter.setOnItemClickListener { adapter, view, position ->
                                    ARouter.getInstance().build("/order/pdf")
                                        .withString("path", imagesList[position]).withString(
                                            "name",
                                            if (item.fileName.isNullOrEmpty()) "" else item.fileName + "${position + 1}"
                                        ).navigation()
                                }
                            } else {
                                // With no urls, the list is hidden and the "--" label is shown
                                // with its click listener cleared, so a recycled row does not keep
                                // a previous item's action.
                                rvPdf.visibility = View.GONE
                                tvMedicalData.visibility = View.VISIBLE
                                tvMedicalData.setOnClickListener(null)
                            }
                        } else {
                            tvMedicalData?.visibility = View.VISIBLE
                            rvPdf.visibility = View.GONE
                            medical = StringUtils.limitPdfName(
                                if (!item.fileName.isNullOrEmpty()) {
                                    // The collapsed view names only the first file, e.g.
                                    // "Report1.pdf", which matches the first entry of the expanded
                                    // list.
                                    item.fileName + "1.pdf"
                                } else {
                                    "--"
                                }
                            )
                            tvMedicalData.singleClick {
                                // The url list is split at tap time and only the entry at index 0
                                // is opened; if that entry is empty, the tap does nothing.
                                val imagesList = arrayListOf<String>()
                                item.fileUrl?.let {
                                    imagesList.addAll(it.split(","))
                                }
                                if (imagesList.isNotEmpty()) {
                                    if (imagesList[0].isNotEmpty()) {
                                        val name = if (!item.fileName.isNullOrEmpty()) {
                                            item.fileName + "1"
                                        } else {
                                            ""
                                        }
                                        ARouter.getInstance().build("/order/pdf")
                                            .withString("path", imagesList[0])
                                            .withString("name", name).navigation()
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Only the placeholder "--" gets the color_666666 colour; any real label, including
            // 查看图片(0张), gets color_3d86ff.
            if (medical == "--") {
                tvMedicalData?.setTextColor(context.resources.getColor(R.color.color_666666))
            } else {
                tvMedicalData?.setTextColor(context.resources.getColor(R.color.color_3d86ff))
            }
            tvMedicalData?.text = medical
        }
    }
}
