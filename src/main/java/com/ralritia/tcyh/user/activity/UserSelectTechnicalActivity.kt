/*
 * Shows the title choices that match the signed-in user's identity and returns the tapped one to
 * the caller. initView reads identity from the application's mUserInfoRes, gets the matching list
 * from TechnicalDataHelper and binds it to the adapter. A tap on an item's root_layout sends
 * technical and technicalId back with RESULT_OK and closes the screen.
 */
package com.ralritia.tcyh.user.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.helper.TechnicalDataHelper
import com.ralritia.tcyh.helper.TechnicalDataHelper.Technical
import com.ralritia.tcyh.user.adapter.UserTechnicalAdapter

class UserSelectTechnicalActivity : BaseActivity() {

    /**
     * This is replaced in initView with the list for the user's identity, and the adapter is built
     * on that new list.
     */
    var data: MutableList<Technical> = ArrayList<Technical>()

    override fun setContentLayoutId(): Int {
        return R.layout.activity_user_select_technical
    }

    override fun initView() {
        setTitleText("选择职称")

        var identity = (application as TcMedicalApplication).mUserInfoRes.identity
        data = TechnicalDataHelper.getTechnicalDataList(identity).toMutableList()

        val technicalAdapter = UserTechnicalAdapter(data)
        val technicalRecyclerView = findViewById<RecyclerView>(R.id.technical_recycler_view)
        technicalRecyclerView.adapter = technicalAdapter
        technicalRecyclerView.layoutManager = LinearLayoutManager(this)

        technicalAdapter.setOnItemChildClickListener { adapter, view, i ->

            when (view.id) {
                R.id.root_layout -> {
                    // The index i comes from the adapter, so the entry cast here is the row that
                    // was tapped.
                    var technicalData = adapter.getData().get(i) as Technical

                    val intent = Intent()
                    intent.putExtra("technical", technicalData!!.technical)
                    intent.putExtra("technicalId", technicalData!!.technicalId)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }

        }
    }


}
