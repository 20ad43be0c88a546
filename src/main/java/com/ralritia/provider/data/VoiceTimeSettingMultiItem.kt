/*
 * List item for a time setting: a timeAdd of 0 gives view type 0, and any other value gives 1.
 */
package com.ralritia.provider.data

import com.chad.library.adapter.base.entity.MultiItemEntity

class VoiceTimeSettingMultiItem : MultiItemEntity {
    var time: String = ""
    var timeAdd: Int = 0

    override fun getItemType(): Int {
        return if (timeAdd == 0) 0 else 1
    }
}
