/*
 * Profile screen registered under an ARouter path. On start it asks the presenter for the user's
 * details. When the detail callback delivers them, it fills the avatar, the name, the location,
 * the institution, a department or category row, the title, the specialty and the introduction.
 */
package com.ralritia.tcyh.main.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.TechnicalDataHelper
import com.ralritia.tcyh.main.presenter.MineActivityPresenter
import com.ralritia.tcyh.main.view.IMineView

import kotlinx.android.synthetic.main.activity_user_info.*

@Route(path = "/mine/userinfo")
class UserInfoActivity : BaseMvpActivity<MineActivityPresenter>(), IMineView {

    override fun setContentLayoutId() = R.layout.activity_user_info

    override fun initView() {
        setTitleText("个人中心")
        mPresenter.getDetails()
    }

    override fun initPresenter() {
        mPresenter = MineActivityPresenter(this)
        mPresenter.mRootView = this
    }

    // A null entity leaves every field as laid out.
    override fun detail(userInfo: PeopleInfoEntity?) {
        userInfo?.let {
            user_info_head.loadImageUrl(it.headImage, R.mipmap.ic_xuanze_touxiang)
            user_info_name.text = it.name
            // The parent name and the city name are joined with no separator.
            user_city.text = "${it.parentName}${it.cityName}"
            user_hospital.text = it.mechanism
            // Identity 3 turns the department row into a category row. Category 1 shows the first
            // label and any other value shows the second. Every other identity shows the
            // department text.
            if (it.identity == 3) {
                user_department_head.text = "类别"
                if (it.category == 1) {
                    user_department.text = "中药师"
                } else {
                    user_department.text = "西药师"
                }
            } else {
                user_department_head.text = "所属科室"
                user_department.text = it.department
            }

            // The title text is looked up from both identity and title. If the lookup finds
            // nothing, the text is set to null and the field shows empty.
            user_technical.text = TechnicalDataHelper.getTechnicalData(it.identity, it.title)?.technical
            user_good.text = it.field
            user_introduce.text = it.introduction
        }
    }
}
