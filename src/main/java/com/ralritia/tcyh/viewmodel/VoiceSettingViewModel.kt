/*
 * Holds the inquiry setting as observable state, with no loading logic of its own.
 */
package com.ralritia.tcyh.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ralritia.provider.data.InquirySettingInfo

class VoiceSettingViewModel: ViewModel() {
    val inquirySettingInfo = MutableLiveData<InquirySettingInfo>()
}
