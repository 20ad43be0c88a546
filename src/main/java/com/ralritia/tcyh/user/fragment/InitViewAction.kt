/*
 * Saves step two once checkData passes. With no pending images, it copies the three card numbers
 * from the view into userInfo and submits them straight away. Otherwise it uploads the images
 * through MyOSSUtils and leaves submission to the completion callback.
 */
package com.ralritia.tcyh.user.fragment

import android.widget.TextView

import com.ralritia.basemodule.provider.alioss.MyOSSUtils
import com.ralritia.tcyh.R

// 保存
class InitViewAction(val fragment: UserInformationStep2Fragment) : () -> Unit {
    override fun invoke() {
        if (fragment.checkData(true)) {
            // toList copies the map's values, so the upload uses this snapshot even though
            // initImage runs next.
            val imageList = fragment.imageMutableMap?.values?.toList()

            fragment.initImage()

            if (imageList == null || imageList.isEmpty()) {
                fragment.userInfo?.seniorityCode = fragment.view!!.findViewById<TextView>(R.id.user_card_no_1).text.toString()
                fragment.userInfo?.licenseCode = fragment.view!!.findViewById<TextView>(R.id.user_card_no_0).text.toString()
                fragment.userInfo?.idCard = fragment.view!!.findViewById<TextView>(R.id.user_card_no).text.toString()
                // Examine code 3 routes to update; any other code, or a null userInfo, goes to
                // save.
                if (fragment.userInfo != null && fragment.userInfo!!.examine == 3) {
                    fragment.mPresenter.updateQualifications(fragment.userInfo)
                } else {
                    fragment.mPresenter.saveQualifications(fragment.userInfo)
                }
                return
            }

            // Images go under "other/". An error only dismisses loading, so nothing is submitted
            // unless the upload completes.
            MyOSSUtils.getInstance().upImages(fragment.activity, imageList, "other/")
                    .doOnComplete(
                            UploadDoneAction(
                                    this,
                                    imageList
                            )
                    )
                    .doOnSubscribe(
                            UploadStartConsumer(
                                    this
                            )
                    )
                    .subscribe({}, { fragment.dismissLoading() })
        }
    }
}
