/*
 * Binds each UserVisitMedicalCareRes into the same item_invite_history row used for user invites,
 * but loads the avatar through loadHeadPortrait.
 */
package com.ralritia.tcyh.main.activity.mine

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.loadHeadPortrait
import com.ralritia.provider.data.response.UserVisitMedicalCareRes
import com.ralritia.tcyh.R
import de.hdodenhof.circleimageview.CircleImageView

class InviteMedicalCareHistoryAdapter : BaseQuickAdapter<UserVisitMedicalCareRes, BaseViewHolder>(R.layout.item_invite_history) {
    override fun convert(helper: BaseViewHolder, item: UserVisitMedicalCareRes) {
        val view: View = helper.getView(R.id.informationItem)
        val ivImage=view.findViewById<CircleImageView>(R.id.mine_head_image)
        ivImage.loadHeadPortrait(item.headImage)
        // Keeps the first three and last four characters, so 13900001111 becomes "139 **** 1111";
        // with a phone shorter than seven characters the parts overlap.
        view.findViewById<TextView>(R.id.tv_phone).text="${item.phone?.take(3)} **** ${item.phone?.takeLast(4)}"
        view.findViewById<TextView>(R.id.tv_state).text=item.register
    }
}
