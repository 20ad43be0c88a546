/*
 * Shows an illness description and its photos, read from the "des" and "images" extras that the
 * patient detail screen sets. A non-empty image list is laid out in a three-column grid with 15dp
 * spacing on both axes. Tapping an image opens a preview at that image. A missing or empty list
 * hides the image section.
 */
package com.ralritia.tcyh.main.activity.home

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.example.photopicker.view.GridVHSpacingItemDecoration
import com.ralritia.basemodule.utils.ScreenUtil
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.home.PatientImageItemAdapter
import com.ralritia.tcyh.main.easemob.image.ImagesPreviewActivity

import kotlinx.android.synthetic.main.activity_patient_illness_detail.*

class PatientIllnessDetailActivity: BaseActivity() {
    override fun initView() {
        setTitleText("病情描述详情")
        // A missing extra yields null, which leaves the text empty.
        patient_illness_des.text = intent.getStringExtra("des")
        val images: ArrayList<String>? = intent.getStringArrayListExtra("images");
        if(!images.isNullOrEmpty()){
            val adapter =
                PatientImageItemAdapter(
                    images
                )
            patient_illness_photo_image.adapter = adapter;
            patient_illness_photo_image.layoutManager = GridLayoutManager(this, 3)
            val decoration = GridVHSpacingItemDecoration(
                3,
                ScreenUtil.dp2px(
                    this,
                    15f
                ), ScreenUtil.dp2px(
                    this,
                    15f
                ),false
            )
            patient_illness_photo_image.addItemDecoration(decoration)

            adapter.setOnItemChildClickListener { adapter, view, position ->
                when(view.id){
                    R.id.patient_item_image->{
                        // The preview gets the whole list and the tapped position, so it opens on
                        // that image.
                        ImagesPreviewActivity.start(this@PatientIllnessDetailActivity, position, false, images)
                    }
                }
            }
        }else patient_illness_images.visibility = View.GONE;
    }

    override fun setContentLayoutId(): Int {
        return  R.layout.activity_patient_illness_detail
    }

}
