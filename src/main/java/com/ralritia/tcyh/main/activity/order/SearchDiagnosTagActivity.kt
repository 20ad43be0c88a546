/*
 * Lets the user search diagnosis tags by keyword and pick one to add to a list of tags already
 * chosen. initView reads the incoming selection from the intent, builds the adapter over that same
 * list, wires up the search field and observes the view model's results. search() sends the
 * keyword, and the observer fills the list when the matching response arrives. Tapping a tag that
 * is not yet in the list appends it, posts the whole list on the event bus under "DIAG_TAG" and
 * closes the screen.
 */
package com.ralritia.tcyh.main.activity.order

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.CommonExt
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.provider.data.response.PreTagRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.util.FlowLayoutManager
import com.ralritia.tcyh.util.PushEvent
import com.ralritia.tcyh.viewmodel.PreViewmodel
import org.greenrobot.eventbus.EventBus

@Route(path = "/order/prescribe/search/tag")
class SearchDiagnosTagActivity : BaseActivity() {

    /**
     * Holds the selected tags. It is replaced by the caller's list when one is passed in, and the
     * adapter shares it by reference, so anything added here is what the adapter highlights and
     * what gets posted back.
     */
    var selectList = arrayListOf<PreTagRes>()

    private lateinit var mAdapter: SearchDiagnosticTagAdapter

    /**
     * Created on first use, which happens in initView when the observer is registered.
     */
    private val viewModel: PreViewmodel by lazy {
        ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.app)
        ).get(PreViewmodel::class.java)
    }

    override fun setContentLayoutId(): Int = R.layout.activity_search_diagnos_tag

    override fun initView() {
        intent.extras?.run {
            if (containsKey("selectList")) {
                selectList = intent.getSerializableExtra("selectList") as ArrayList<PreTagRes>
            }
        }

        // The adapter is built after the intent is read, so it holds the caller's list rather than
        // the initial empty one.
        mAdapter = SearchDiagnosticTagAdapter(selectList)

        findViewById<RecyclerView>(R.id.search_recyclerView).run {
            adapter = mAdapter
            layoutManager = FlowLayoutManager()
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_search_tag_view -> {
                    val selectItem = mAdapter.data[position]
                    // An existing entry with the same id as the tapped one counts as a duplicate, so
                    // nothing is posted and the screen stays open.
                    val find = selectList.firstOrNull { it.id == selectItem.id }
                    if (find != null) {
                        ToastUtils.showShort("已添加该标签，无需重复")
                    } else {
                        // The list is changed in place and the same object is posted, so the
                        // receiver gets the earlier selection plus this tag.
                        selectList.add(selectItem)
                        EventBus.getDefault().post(PushEvent("DIAG_TAG", selectList))
                        finish()
                    }
                }
            }
        }

        findViewById<AppCompatEditText>(R.id.edit_search).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear icon is hidden only for empty text; a null Editable falls into the
                // visible branch.
                if (s != null && s.isEmpty()) {
                    findViewById<ImageView>(R.id.search_delete).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.search_delete).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        CommonExt.singleClick(findViewById<ImageView>(R.id.search_delete)) {
            findViewById<AppCompatEditText>(R.id.edit_search).text?.clear()
        }

        CommonExt.singleClick(findViewById<ImageView>(R.id.ic_search)) {
            search()
        }

        findViewById<AppCompatEditText>(R.id.edit_search).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search()
                }
                // Returns true for every action, so the editor action is consumed even when it is
                // not a search.
                return true
            }
        })

        viewModel.run {
            dataResult.observe(this@SearchDiagnosTagActivity, Observer {
                // dataResult can carry results for other requests, so only the diagnosis tag page
                // list response is handled. The loading indicator shown by search() is dismissed
                // here on both success and failure.
                if (it.tag == "api/mc/merchandise/prescription/getDiagnosisTagPageList") {
                    dismissLoading()
                    if (it.successful) {
                        val list = (it.data as DataListRes<PreTagRes>).list
                        // A null or empty list shows the empty-state text and clears the adapter;
                        // otherwise the text is hidden and the results replace the adapter's data.
                        if (list.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                            mAdapter.setNewData(null)
                        } else {
                            findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                            mAdapter.setNewData(list)
                        }
                    } else {
                        ToastUtils.showShort(it.message)
                    }
                }
            })
        }
    }

    /**
     * Trims the input. Blank or whitespace-only text sends no request and shows no loading.
     * Otherwise the keyboard is hidden, loading is shown, and the observer in initView handles the
     * response.
     */
    fun search() {
        val content = findViewById<AppCompatEditText>(R.id.edit_search).text.toString().trim()
        if (content.isNotEmpty()) {
            KeyboardUtils.hideSoftInput(this)
            showLoading()
            viewModel.getPreTag(content)
        }
    }

}
