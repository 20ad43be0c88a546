/*
 * Binds one medicine search result row: a shortened name with its spec, the brand, the price and
 * the first image. The add icon switches to a selected, disabled state when the medicine is
 * already in the prescription list passed in. Clicks on that icon are sent to the activity's
 * child-click listener.
 */
package com.ralritia.tcyh.main.activity.order

import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.provider.data.response.MedicinesRes
import com.ralritia.tcyh.R
import kotlinx.android.synthetic.main.item_drugusage_seaarch.view.*
import org.json.JSONObject

class DrugusageSearchAdapter(val selectList: ArrayList<MedicinesRes>): BaseQuickAdapter<MedicinesRes,BaseViewHolder>(R.layout.item_drugusage_seaarch){
    override fun convert(helper: BaseViewHolder, item: MedicinesRes) {
        val view: View = helper.getView(R.id.item_drug_view)

        val spanUtils = SpanUtils()
        // Names longer than 10 characters are cut to their first 7 characters plus "...", so a
        // 12-character name shows 7 characters and the ellipsis.
        if (item.name!!.length > 10) {
            spanUtils.append("${item.name!!.substring(0,7)}...")
        } else {
            spanUtils.append(item.name?:"")
        }

        val attribute = item.attribute
        if (!TextUtils.isEmpty(attribute)) {
            // The attribute is parsed as a JSON object, and the value under the "规格" key is
            // appended after two spaces; optString gives an empty string when that key is missing.
            val attributeObject = JSONObject(attribute)
            spanUtils.append("  ${attributeObject.optString("规格")?:""}")

        }
                view.drug_changshang.text = item.brand
        view.drug_name.text = spanUtils.create()
        view.drug_price.text = "￥${MoneyUtils.formatMoney(item.salePrice)}"

        val headImage = item.headImage
        if (headImage != null && headImage.isNotEmpty()) {
            view.drug_img.loadImageUrl(item.headImage!![0], R.mipmap.picture_error_small)
        } else {
            view.drug_img.loadImageUrl("", R.mipmap.picture_error_small)
        }
        // Icon state is reset first because row views are reused, so a previous selected state
        // must not carry over.
        view.iv_img.setImageResource(R.drawable.yp_ic_btn_add_drug)
        view.iv_img.isEnabled = true
        for (info in selectList) {
            // A selected medicine is matched by its code, falling back to its id when the code is
            // null or empty, and this is compared with the row's code.
            val code = if (!info.code.isNullOrEmpty()) info.code else info.id
            if (code == item.code) {
                view.iv_img.setImageResource(R.drawable.yp_ic_selected)
                view.iv_img.isEnabled = false
            }
        }

        helper.addOnClickListener(R.id.iv_img)
    }
}
