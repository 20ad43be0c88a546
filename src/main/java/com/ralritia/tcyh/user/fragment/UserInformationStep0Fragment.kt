/*
 * Lets the user pick one of three roles (doctor, nurse or pharmacist) and then moves the input
 * flow to its next step. Each role card's click handler restyles all three cards, records the
 * choice in identity and highlights confirm. Confirm opens a dialog whose accept button sends the
 * choice through the presenter's saveIdentity. When nextStep fires, the presenter fetches details;
 * detail stores them and swaps in UserInformationStep1Fragment.
 */
package com.ralritia.tcyh.user.fragment

import com.ralritia.basemodule.basedata.IdentityReq
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.fragment.BaseMvpFragment
import com.ralritia.tcyh.R
import com.ralritia.tcyh.user.activity.UserInformationInputActivity
import com.ralritia.tcyh.user.presenter.UserInfomationStepPresenter
import com.ralritia.tcyh.user.view.IUserInformationStepView
import com.ralritia.tcyh.util.LiveDataBus
import kotlinx.android.synthetic.main.fragment_user_information_step0.*

class UserInformationStep0Fragment : BaseMvpFragment<UserInfomationStepPresenter>(), IUserInformationStepView {

    // Resolved on first use by casting the host context, so this fragment must be hosted by
    // UserInformationInputActivity; any other host throws ClassCastException when the dialog or
    // transaction first needs it.
    val supportFragmentManager by lazy {
        (context as UserInformationInputActivity).supportFragmentManager
    }

    // Selected role: 1 doctor, 2 nurse, 3 pharmacist, -1 none selected yet
    var identity = -1


    override fun initPresenter() {
        mPresenter = UserInfomationStepPresenter(this)
        // The presenter gets the view both through its constructor and through mRootView.
        mPresenter.mRootView = this
    }

    override fun initView() {
        // Publishes true on the title-update channel each time the view is initialised.
        LiveDataBus.get().with(LiveDataBus.NOTICE_UPDATE_TITLE).value = true
        // Each of the three handlers sets its own card to the selected image, checked state and
        // background and resets the other two, so exactly one card looks selected after any click.
        doctor_layout.singleClick {
            doctor_image.loadImageUrl( R.drawable.ic_xuanze_yisheng_caise)
            nurse_image.loadImageUrl(R.mipmap.ic_xuanze_hushi_huise)
            pharmacist_image.loadImageUrl(R.drawable.ic_img_pharmacist_def)
            doctor.isChecked = true
            doctor_tag.isChecked = true
            nurse.isChecked = false
            nurse_tag.isChecked = false
            pharmacist.isChecked = false
            pharmacist_tag.isChecked = false
            doctor_layout.setBackgroundResource(R.drawable.ic_xuanze_bg22)
            nurse_layout.setBackgroundResource(R.drawable.ic_xuanze_bg11)
            pharmacist_layout.setBackgroundResource(R.drawable.ic_xuanze_bg11)
            identity = 1
            confirm.isSelected = true
        }
        nurse_layout.singleClick {
            doctor.isChecked = true
            nurse_image.loadImageUrl(R.drawable.ic_xuanze_hushi_caise)
            doctor_image.loadImageUrl( R.mipmap.ic_xuanze_yisheng_huise)
            pharmacist_image.loadImageUrl(R.drawable.ic_img_pharmacist_def)
            doctor.isChecked =false
            doctor_tag.isChecked = false
            nurse.isChecked = true
            nurse_tag.isChecked = true
            pharmacist.isChecked = false
            pharmacist_tag.isChecked = false
            doctor_layout.setBackgroundResource(R.drawable.ic_xuanze_bg11)
            nurse_layout.setBackgroundResource(R.drawable.ic_xuanze_bg22)
            pharmacist_layout.setBackgroundResource(R.drawable.ic_xuanze_bg11)
            identity = 2
            confirm.isSelected = true

        }
        pharmacist_layout.singleClick {
            doctor_image.loadImageUrl( R.mipmap.ic_xuanze_yisheng_huise)
            nurse_image.loadImageUrl(R.mipmap.ic_xuanze_hushi_huise)
            pharmacist_image.loadImageUrl(R.drawable.ic_img_pharmacist_sel)
            doctor.isChecked = false
            doctor_tag.isChecked = false
            nurse.isChecked = false
            nurse_tag.isChecked = false
            pharmacist.isChecked = true
            pharmacist_tag.isChecked = true
            doctor_layout.setBackgroundResource(R.drawable.ic_xuanze_bg11)
            nurse_layout.setBackgroundResource(R.drawable.ic_xuanze_bg11)
            pharmacist_layout.setBackgroundResource(R.drawable.ic_xuanze_bg22)
            identity = 3
            confirm.isSelected = true
        }

        // A confirm tap with identity still -1 does nothing. Once a card is chosen, the accept
        // button sends IdentityReq with 1, 2 or 3; the second button just closes the dialog, so
        // the user can pick again.
        confirm.singleClick {
            if (identity != -1) {
                CommonDialog.newInstance(
                    "身份确认", "身份一旦选择不可更改，请确认你的选择", true,
                    "确认选择", "重新选择",
                    onClick = {
                        mPresenter.saveIdentity(IdentityReq(identity))
                    }).show(supportFragmentManager, "tip")
            }

        }


    }

    // Fetches the details that detail() then receives.
    override fun nextStep() {
        mPresenter.getDetails()
    }

    // Requires a non-null userInfo and an attached activity, or the !! operators throw.
    override fun detail(userInfo: PeopleInfoEntity?) {
        UserInfoHelper.updateUserInfo(userInfo!!, activity?.baseContext!!, false)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.information_content, UserInformationStep1Fragment())
        // Using commitAllowingStateLoss lets the swap go ahead even after the activity has saved
        // its state, but the change may be lost if that state is later restored.
        transaction.commitAllowingStateLoss()

    }

    // Intentionally empty: this screen ignores this callback.
    override fun getPre(data: String) {
    }

    override fun setContentLayout(): Int {
        return R.layout.fragment_user_information_step0
    }

}
