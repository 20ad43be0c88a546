/*
 * Builds the view for each diagnosis tag in a FlowLayout. Unless isAgain is set, a placeholder tag
 * becomes an add button that opens tag search. Every other tag shows its name and a delete button.
 * Deleting a tag asks for confirmation, removes it from the activity's selectTagList, and may
 * restore the placeholder before redrawing. When isAgain is set, tags are shown read-only with no
 * delete button.
 */
package com.ralritia.tcyh.main.activity.order

import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ralritia.basemodule.ext.onClick
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.provider.data.response.PreTagRes
import com.ralritia.tcyh.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.item_diagnostic.view.*

class PrescribeTagAdapter(private val activity: PrescribeActivity, private val isAgain: Boolean, list: List<PreTagRes>) : TagAdapter<PreTagRes>(list) {

    override fun getView(parent: FlowLayout?, position: Int, t: PreTagRes): View {
        // Padding on the parent is cleared each time a view is built.
        parent?.setPadding(0, 0, 0, 0)
        val itemView: View
        if (!isAgain) {
            // The tag named "PrescribeActivity" is a placeholder that shows the add button
            if (TextUtils.equals(t.chineseName, "PrescribeActivity")) {
                itemView = activity.layoutInflater.inflate(R.layout.item_add_pre, null)
                itemView.findViewById<View>(R.id.itemView).singleClick {
                    // A copy is made so that removing the placeholder below leaves the activity's
                    // list untouched.
                    val selectList = ArrayList(activity.selectTagList)
                    // Only the first placeholder found is dropped before the selection goes to the
                    // search screen.
                    selectList.firstOrNull { it?.chineseName == "PrescribeActivity" }?.let { selectList.remove(it) }
                    ARouter.getInstance().build("/order/prescribe/search/tag")
                            .withSerializable("selectList", selectList)
                            .navigation()
                }
            } else {
                itemView = activity.layoutInflater.inflate(R.layout.item_diagnostic, null)
                itemView.tv_dg!!.text = t.chineseName
                itemView.item_del!!.visibility = View.VISIBLE
                itemView.item_del!!.onClick {
                    CommonDialog.newInstance("提示", "是否确认删除", true, "确定", "取消") {
                        // Removes the first element equal to t.
                        activity.selectTagList.remove(t)
                        val itemTag = activity.selectTagList.firstOrNull { it?.chineseName == "PrescribeActivity" }
                        // The add button returns once no placeholder remains and at most 4 tags
                        // are left. For example, 5 tags minus one leaves 4, so a placeholder is
                        // appended at the end.
                        if (activity.selectTagList.size <= 4 && itemTag == null) activity.selectTagList.add(PreTagRes("", "PrescribeActivity", "", "", ""))
                        // Redraws all tags through getView, so a restored placeholder shows as the
                        // add button.
                        notifyDataChanged()
                        activity.updateBtnState()
                    }.show(activity.supportFragmentManager, "del")
                }
            }
        } else {
            itemView = activity.layoutInflater.inflate(R.layout.item_diagnostic, null)
            itemView.tv_dg!!.text = t.chineseName
            // A repeat prescription shows tags without a delete button.
            itemView.item_del!!.visibility = View.GONE
        }

        return itemView
    }
}
