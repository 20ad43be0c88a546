/*
 * Shows a count of invited friends and a list of UserVisitRes records taken from the parcelable
 * list passed under "data". The list is bound to a RecyclerView through InviteHistoryAdapter, and
 * the content and empty blocks are switched only when records exist.
 */
package com.ralritia.tcyh.main.activity.mine

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.provider.data.response.UserVisitRes
import com.ralritia.tcyh.R

/**
 * @Describe 邀请客户的记录
 */

@Route(path = "/mine/invite/history")
class InviteHistoryActivity : BaseActivity() {
    override fun setContentLayoutId(): Int {
        return R.layout.activity_invite_history
    }

    override fun initView() {
        val list:ArrayList<UserVisitRes>? = intent.extras?.getParcelableArrayList("data")

        setTitleText("邀请记录")
        // A missing list counts as 0, so null gives 0 and a three-item list gives 3.
        findViewById<TextView>(R.id.tv_num).text="您已向${list?.size?:0}位好友送出了健康"

        // Null and empty lists both skip adapter setup, so ll_content and ll_empty keep the
        // visibility the layout gives them.
        if (list!=null && list.isNotEmpty()){
            //记录
            val mAdapter=InviteHistoryAdapter()
            findViewById<RecyclerView>(R.id.history_recyclerView).apply {
                layoutManager = LinearLayoutManager(this@InviteHistoryActivity)
                adapter = mAdapter
            }
            mAdapter.setNewData(list)
            findViewById<LinearLayout>(R.id.ll_content).visibility= View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_empty).visibility= View.GONE
        }
    }
}
