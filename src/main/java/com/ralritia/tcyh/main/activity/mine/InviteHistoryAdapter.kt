/*
 * Binds each UserVisitRes into an item_invite_history row with an avatar, a masked phone number
 * and the register text.
 */
package com.ralritia.tcyh.main.activity.mine

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.provider.data.response.UserVisitRes
import com.ralritia.tcyh.R
import de.hdodenhof.circleimageview.CircleImageView

class InviteHistoryAdapter : BaseQuickAdapter<UserVisitRes, BaseViewHolder>(R.layout.item_invite_history) {
    override fun convert(helper: BaseViewHolder, item: UserVisitRes) {
        val view: View = helper.getView(R.id.informationItem)
        val ivImage=view.findViewById<CircleImageView>(R.id.mine_head_image)
        ivImage.loadImageUrl(item.headImage,R.mipmap.ic_user_def)
        // Keeps the first three and last four characters, so 13812345678 becomes "138 **** 5678";
        // with a phone shorter than seven characters the parts overlap, so "12345" becomes "123
        // **** 2345".
        view.findViewById<TextView>(R.id.tv_phone).text="${item.phone?.take(3)} **** ${item.phone?.takeLast(4)}"
        view.findViewById<TextView>(R.id.tv_state).text=item.register
    }
}
