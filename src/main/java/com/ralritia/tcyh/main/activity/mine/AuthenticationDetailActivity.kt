/*
 * Shows a user's verification details: the presenter is asked for data on start, and its callbacks
 * `detail` and `getPre` fill the layout. `detail` chooses labels and section visibility by
 * identity, shows the review status from ExamineStatusHelper, and loads the ID, license, seniority
 * and title images from comma-separated URL strings. `initImageClick` then puts the same URLs into
 * one shared list in display order, so tapping any image opens ImagesPreviewActivity at that
 * image's index within the list. Most other IAuthView callbacks only call the interface's own
 * implementations.
 */
package com.ralritia.tcyh.main.activity.mine

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.BindBankInfo
import com.ralritia.provider.data.response.BindBankCodeRes
import com.ralritia.provider.data.response.IncomeBreakdownRes
import com.ralritia.provider.data.response.IncomeRes
import com.ralritia.provider.data.response.PendingSettlementIncomeRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.ExamineStatusHelper
import com.ralritia.tcyh.main.easemob.image.ImagesPreviewActivity
import com.ralritia.tcyh.main.presenter.AuthPresenter
import com.ralritia.tcyh.main.view.IAuthView
import com.ralritia.tcyh.user.activity.UserInformationInputActivity

/**
 * View side of AuthPresenter; it renders only the profile and signature callbacks and leaves the
 * rest to IAuthView.
 */
class AuthenticationDetailActivity : BaseMvpActivity<AuthPresenter>(), IAuthView {
    override fun initView() {
        setTitleText("认证详情")
        mPresenter.getDetails()
        mPresenter.queryPre()
    }

    /**
     * Each of these overrides just calls IAuthView's own body, so this screen adds no behaviour
     * for them.
     */
    override fun updateViewForSMSCode() {
        super<IAuthView>.updateViewForSMSCode()
    }

    override fun pendingSettlementIncome(res: PendingSettlementIncomeRes?) {
        super<IAuthView>.pendingSettlementIncome(res)
    }

    override fun profitStatementDetail(res: IncomeBreakdownRes?) {
        super<IAuthView>.profitStatementDetail(res)
    }

    override fun refreshProfit(res: IncomeRes?) {
        super<IAuthView>.refreshProfit(res)
    }

    override fun success() {
        super<IAuthView>.success()
    }

    override fun refreshView(state: Int) {
        super<IAuthView>.refreshView(state)
    }

    override fun deleteBankSuccess(position: Int) {
        super<IAuthView>.deleteBankSuccess(position)
    }

    override fun selectedBankCard(info: BindBankInfo?) {
        super<IAuthView>.selectedBankCard(info)
    }

    override fun sendBindBankCode(info: BindBankCodeRes) {
        super<IAuthView>.sendBindBankCode(info)
    }

    override fun updatePhoneSuccess() {
        super<IAuthView>.updatePhoneSuccess()
    }

    override fun cancellationAccount(aBoolean: Boolean) {
        super<IAuthView>.cancellationAccount(aBoolean)
    }

    override fun authen(aBoolean: Boolean?) {
        super<IAuthView>.authen(aBoolean)
    }

    /**
     * The presenter gets this activity both as its constructor argument and as mRootView.
     */
    override fun initPresenter() {
        mPresenter = AuthPresenter(this).apply {
            mRootView = this@AuthenticationDetailActivity
        }
    }

    /**
     * A null profile returns at once and leaves every view as it was.
     */
    override fun detail(userInfo: PeopleInfoEntity?) {
        if (userInfo == null) return
        // Identity 3 hides the ID-card and title sections and uses a different certificate label.
        // Any other value shows them again, so a later call can reset the layout in either
        // direction.
        if (userInfo.identity == 3) {
            findViewById<TextView>(R.id.tv_zhi_ye).text = "执业资格证"
            findViewById<LinearLayout>(R.id.user_card_Layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.user_title_layout).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_zhi_ye).text = "执业证"
            findViewById<LinearLayout>(R.id.user_card_Layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.user_title_layout).visibility = View.VISIBLE
        }
        // The status object supplies the tag image URL, display name and colour string. A colour
        // string Color.parseColor cannot read throws here.
        val statusObject = ExamineStatusHelper.getStatusObject(userInfo.examine)
        findViewById<ImageView>(R.id.status_tag).loadImageUrl(statusObject.nameTag)
        findViewById<TextView>(R.id.status_name).text = statusObject.name
        findViewById<TextView>(R.id.status_name).setTextColor(Color.parseColor(statusObject.nameColor))
        // Status 1 shows a waiting message. Status 3 shows the rejection reason and adds an edit
        // button in the title bar that reopens UserInformationInputActivity at step 2. Any other
        // status hides the description line.
        when (userInfo.examine) {
            1 -> { //待审核
                findViewById<TextView>(R.id.status_des).text = "请耐心等待"
            }
            3 -> { //审核拒绝
                findViewById<TextView>(R.id.status_des).text = userInfo.reason
                setRightTitleClick(R.string.title_right_edit, View.OnClickListener {
                    startActivity(Intent(this, UserInformationInputActivity::class.java).apply {
                        putExtra("step", 2)
                    })
                })
                findViewById<CheckedTextView>(R.id.right_title).isChecked = true
            }
            else -> findViewById<TextView>(R.id.status_des).visibility = View.GONE
        }

        findViewById<TextView>(R.id.user_card_number).text = "身份证号：${userInfo.idCard}"
        findViewById<ImageView>(R.id.user_card_front)
            .loadImageUrl(userInfo.idCardPositive, R.mipmap.ic_default_image)
        findViewById<ImageView>(R.id.user_card_after)
            .loadImageUrl(userInfo.idCardBack, R.mipmap.ic_default_image)
        findViewById<TextView>(R.id.user_card_no_0).text = "证书编号：${userInfo.licenseCode}"
        // A null, empty or lone "," value skips the section. Otherwise the value is split on
        // commas and blanks are dropped, so "a.jpg,b.jpg" gives [a.jpg, b.jpg] and "a.jpg," gives
        // [a.jpg]. Only one or two entries are drawn. Three or more, or a value such as ",," that
        // leaves nothing, draw no image.
        if (!userInfo.licenseUrl.isNullOrEmpty() && userInfo.licenseUrl != ",") {
            val list = ArrayList<String?>()
            if (userInfo.licenseUrl.contains(",")) {
                list.addAll(userInfo.licenseUrl.split(",").filter { it.isNotEmpty() })
            } else list.add(userInfo.licenseUrl)
            when (list.size) {
                1 -> {
                    // INVISIBLE rather than GONE keeps the second slot's space in the layout.
                    findViewById<ImageView>(R.id.user_license_1).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.user_license).loadImageUrl(list[0], R.mipmap.ic_default_image)
                }
                2 -> {
                    findViewById<ImageView>(R.id.user_license_1).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.user_license).loadImageUrl(list[0], R.mipmap.ic_default_image)
                    findViewById<ImageView>(R.id.user_license_1).loadImageUrl(list[1], R.mipmap.ic_default_image)
                }
            }
        }
        // The seniority certificate follows the same parse and the same one-or-two image rule as
        // the license.
        findViewById<TextView>(R.id.user_card_no_1).text = "证书编号：${userInfo.seniorityCode}"
        if (!userInfo.seniorityUrl.isNullOrEmpty() && userInfo.seniorityUrl != ",") {
            val listSeniority = ArrayList<String?>()
            if (userInfo.seniorityUrl.contains(",")) {
                listSeniority.addAll(userInfo.seniorityUrl.split(",").filter { it.isNotEmpty() })
            } else listSeniority.add(userInfo.seniorityUrl)
            when (listSeniority.size) {
                1 -> {
                    findViewById<ImageView>(R.id.user_seniority_1).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.user_seniority).loadImageUrl(listSeniority[0], R.mipmap.ic_default_image)
                }
                2 -> {
                    findViewById<ImageView>(R.id.user_seniority_1).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.user_seniority).loadImageUrl(listSeniority[0], R.mipmap.ic_default_image)
                    findViewById<ImageView>(R.id.user_seniority_1).loadImageUrl(listSeniority[1], R.mipmap.ic_default_image)
                }
            }
        }
        // For the title, only the first URL is shown, however many the string holds.
        if (!userInfo.titleUrl.isNullOrEmpty() && userInfo.titleUrl != ",") {
            val listTitle = ArrayList<String?>()
            if (userInfo.titleUrl.contains(",")) {
                listTitle.addAll(userInfo.titleUrl.split(",").filter { it.isNotEmpty() })
            } else listTitle.add(userInfo.titleUrl)
            if (listTitle.isNotEmpty()) {
                findViewById<ImageView>(R.id.user_title).loadImageUrl(listTitle[0], R.mipmap.ic_default_image)
            }
        }
        // The click handlers are bound only after the images, and they rebuild the URL lists the
        // same way, so their order matches what is displayed.
        initImageClick(userInfo)
    }

    /**
     * An empty value leaves the signature row as the layout defines it. A non-empty value is
     * treated as an image URL and the row is shown.
     */
    override fun getPre(data: String) {
        if (data.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.ll_sign).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_sign).loadImageUrl(data, R.mipmap.ic_default_image)
        }
    }

    /**
     * One list collects every previewable URL in display order. Each click lambda captures this
     * same list rather than a copy, so a click always previews the full final list and only the
     * start index differs.
     */
    private fun initImageClick(userInfo: PeopleInfoEntity) {
        // Front and back always take indexes 0 and 1, even when those URLs are null.
        val list = ArrayList<String?>()
        list.add(userInfo.idCardPositive)
        findViewById<ImageView>(R.id.user_card_front).singleClick {
            ImagesPreviewActivity.start(this@AuthenticationDetailActivity, 0, false, list as ArrayList<String>)
        }
        list.add(userInfo.idCardBack)
        findViewById<ImageView>(R.id.user_card_after).singleClick {
            ImagesPreviewActivity.start(this@AuthenticationDetailActivity, 1, false, list as ArrayList<String>)
        }
        // License images take indexes 2 and 3, because exactly two ID images precede them.
        if (!userInfo.licenseUrl.isNullOrEmpty() && userInfo.licenseUrl != ",") {
            val licenseList = ArrayList<String?>()
            if (userInfo.licenseUrl.contains(",")) {
                licenseList.addAll(userInfo.licenseUrl.split(",").filter { it.isNotEmpty() })
            } else licenseList.add(userInfo.licenseUrl)
            when (licenseList.size) {
                1 -> {
                    list.add(licenseList[0])
                    findViewById<ImageView>(R.id.user_license).singleClick {
                        ImagesPreviewActivity.start(this@AuthenticationDetailActivity, 2, false, list as ArrayList<String>)
                    }
                }
                2 -> {
                    list.add(licenseList[0])
                    findViewById<ImageView>(R.id.user_license).singleClick {
                        ImagesPreviewActivity.start(this@AuthenticationDetailActivity, 2, false, list as ArrayList<String>)
                    }
                    list.add(licenseList[1])
                    findViewById<ImageView>(R.id.user_license_1).singleClick {
                        ImagesPreviewActivity.start(this@AuthenticationDetailActivity, 3, false, list as ArrayList<String>)
                    }
                }
            }
        }
        if (!userInfo.seniorityUrl.isNullOrEmpty() && userInfo.seniorityUrl != ",") {
            // The first seniority index is read before anything is appended, so it follows
            // whatever came before. With one license, list is [front, back, lic0], so index is 3
            // and the seniority images open at 3 and 4.
            val index = list.size
            val licenseList = ArrayList<String?>()
            if (userInfo.seniorityUrl.contains(",")) {
                licenseList.addAll(userInfo.seniorityUrl.split(",").filter { it.isNotEmpty() })
            } else licenseList.add(userInfo.seniorityUrl)
            // As in `detail`, only one or two seniority URLs get click handlers. With three or
            // more, nothing is appended, so the title index stays correct.
            when (licenseList.size) {
                1 -> {
                    list.add(licenseList[0])
                    findViewById<ImageView>(R.id.user_seniority).singleClick {
                        ImagesPreviewActivity.start(this@AuthenticationDetailActivity, index, false, list as ArrayList<String>)
                    }
                }
                2 -> {
                    list.add(licenseList[0])
                    findViewById<ImageView>(R.id.user_seniority).singleClick {
                        ImagesPreviewActivity.start(this@AuthenticationDetailActivity, index, false, list as ArrayList<String>)
                    }
                    list.add(licenseList[1])
                    findViewById<ImageView>(R.id.user_seniority_1).singleClick {
                        ImagesPreviewActivity.start(this@AuthenticationDetailActivity, index + 1, false, list as ArrayList<String>)
                    }
                }
            }
        }
        if (!userInfo.titleUrl.isNullOrEmpty() && userInfo.titleUrl != ",") {
            val listTitle = ArrayList<String?>()
            if (userInfo.titleUrl.contains(",")) {
                listTitle.addAll(userInfo.titleUrl.split(",").filter { it.isNotEmpty() })
            } else listTitle.add(userInfo.titleUrl)
            if (listTitle.isNotEmpty()) {
                list.add(listTitle[0])
                findViewById<ImageView>(R.id.user_title).singleClick {
                    // list.size - 1 is read when the tap happens. The title is the last item
                    // appended, so this is its position: in the example above it is 5.
                    ImagesPreviewActivity.start(this@AuthenticationDetailActivity, list.size - 1, false, list as ArrayList<String>)
                }
            }
        }
    }

    /**
     * Supplies the layout whose view IDs the methods above look up.
     */
    override fun setContentLayoutId(): Int {
        return R.layout.activity_authentication_detail
    }
}
