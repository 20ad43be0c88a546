/*
 * Runs when the image upload completes. It turns each uploaded target into a URL for the fragment
 * and copies the three card numbers from the view into userInfo. It then saves or updates through
 * the presenter, exactly as the no-image path does.
 */
package com.ralritia.tcyh.user.fragment

import android.widget.TextView

import com.renbevan.provider.alioss.FileImageEntity
import com.ralritia.tcyh.R

import io.reactivex.functions.Action
import com.ralritia.basemodule.utils.PreUtils

class UploadDoneAction(
        val outer: InitViewAction,
        val imageList: List<FileImageEntity>
) : Action {
    override fun run() {
        val fragment = outer.fragment
        imageList.forEach {
            // Entries with a null or empty target add no URL.
            if (!it.target.isNullOrEmpty()) {
                fragment.initImageUrlParams(
                        if ((it.target as String).startsWith("http")) {
                            it.target as String
                        } else {
                            "${PreUtils.contentPath.ifBlank { "https://files.example" }}/Android/other/${(it.target as String)}"
                        }
                )
            }
        }
        fragment.userInfo?.seniorityCode = fragment.view!!.findViewById<TextView>(R.id.user_card_no_1).text.toString()
        fragment.userInfo?.licenseCode = fragment.view!!.findViewById<TextView>(R.id.user_card_no_0).text.toString()
        fragment.userInfo?.idCard = fragment.view!!.findViewById<TextView>(R.id.user_card_no).text.toString()
        if (fragment.userInfo != null && fragment.userInfo!!.examine == 3) {
            fragment.mPresenter.updateQualifications(fragment.userInfo)
        } else {
            fragment.mPresenter.saveQualifications(fragment.userInfo)
        }
    }
}
