/*
 * Sends an edited case to the repository and, through the observer's callback, reports success
 * back to the case view; the repository is created on first use and reused for later updates.
 */
package com.ralritia.tcyh.main.presenter

import android.app.Activity
import com.ralritia.mvplibrary.submit
import com.ralritia.mvplibrary.presenter.BaseActivityPresenter
import com.ralritia.mvplibrary.rx.DefaultEmptyObserver
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.provider.data.PatientCaseInfo
import com.ralritia.provider.service.HomeRepository
import com.ralritia.tcyh.main.view.IPatientCaseView

/**
 * 病历：saves a consultation's case (allergy, family and disease history) for the case screens.
 */
class PatientCasePresenter(activity: BaseActivity) :
    BaseActivityPresenter<IPatientCaseView>(activity) {
    private val homeRepository: HomeRepository by lazy { HomeRepository() }

    /**
     * 更新病历
     */
    fun updatePatientCase(caseInfo: PatientCaseInfo) {
        homeRepository.updatePatientCase(caseInfo).submit(
            DefaultEmptyObserver(getMContext() as Activity, this.getLifecycleProvider(), getMRootView()) {
                // This only runs when DefaultEmptyObserver invokes the lambda, so the view hears
                // nothing from this presenter in any other case.
                getMRootView().updatePatientCaseSuccess()
            }
        )
    }
}
