/*
 * Lets the user search hospitals in the city given by the "cityCode" extra and returns the chosen
 * hospital's name, latitude and longitude as the activity result. initView starts an unfiltered
 * search with loading shown, reruns the search on the keyboard's search action and asks the
 * presenter for more on load-more. Each result list comes back through hospital(), which either
 * replaces the adapter's data or shows the empty layout. Pull-to-refresh is turned off, so only
 * load-more drives the refresh layout.
 */
package com.ralritia.tcyh.user.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.user.Hospital
import com.ralritia.tcyh.user.adapter.HospitalAdapter
import com.ralritia.tcyh.user.presenter.UserInfoOtherPresenter
import com.ralritia.tcyh.user.view.IUserInfoOtherView

import kotlinx.android.synthetic.main.activity_search_hospital.*

class SearchHospitalActivity : BaseMvpActivity<UserInfoOtherPresenter>(), IUserInfoOtherView {

    private var cityCode: String? = null
    private var hospitalAdapter: HospitalAdapter? = null
    override fun initView() {
        // May be null if the extra is missing; it is passed to the presenter as is.
        cityCode = intent.getStringExtra("cityCode")
        // An empty key lists the city's hospitals before anything is typed.
        mPresenter.searchHospital("", cityCode)
        showLoading()
        et_search_key.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // Clears the old results so they don't stay visible while the new search
                    // loads.
                    hospitalAdapter?.setNewData(null)
                    showLoading()
                    // A blank key or a missing city falls back to the same empty-key search used
                    // at start.
                    if (et_search_key.text.isNullOrBlank() || cityCode.isNullOrEmpty()) {
                        mPresenter.searchHospital("", cityCode)
                    } else {
                        mPresenter.searchHospital(et_search_key.text.toString(), cityCode)
                    }
                }
            }
            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            false
        }
        hospitalAdapter = HospitalAdapter(null)
        recyclerView_search.adapter = hospitalAdapter
        recyclerView_search.layoutManager = LinearLayoutManager(this)

        // Each extra is read from the clicked position; a missing item gives null extras.
        hospitalAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            intent.putExtra("hospital", hospitalAdapter?.data?.get(position)?.name)
            intent.putExtra("latitude", hospitalAdapter?.data?.get(position)?.latitude)
            intent.putExtra("longitude", hospitalAdapter?.data?.get(position)?.longitude)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // --- 刷新，加载更多
        hospital_refreshLayout.setEnableRefresh(false)
        hospital_refreshLayout.setOnLoadMoreListener {
            // The next page also comes back through hospital().
            mPresenter.more()
        }
        right_title.singleClick {
            finish()
        }
    }

    override fun initPresenter() {
        mPresenter = UserInfoOtherPresenter(this)
        mPresenter.mRootView = this
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_search_hospital
    }

    override fun hospital(hospitalList: List<Hospital>) {
        dismissLoading()
        if (hospitalList.isNotEmpty()) {
            empty_list_layout.visibility = View.GONE
            // replaceData makes the given list the adapter's whole content.
            hospitalAdapter?.replaceData(hospitalList)
            // The indicators are finished after 1000 ms; the safe calls cover the layout being
            // gone when the delayed task runs.
            hospital_refreshLayout.postDelayed({
                hospital_refreshLayout?.finishRefresh()
                hospital_refreshLayout?.finishLoadMore()
            }, 1000)

        } else {
            empty_list_layout.visibility = View.VISIBLE
        }
    }
}
