/*
 * Wraps any payload with a view type chosen by the caller for a multi-type adapter.
 */
package com.ralritia.provider.data

import com.chad.library.adapter.base.entity.MultiItemEntity

class MessageTypeData(var data: Any, var type: Int) : MultiItemEntity {
    companion object {
        const val TYPE_MESSAGE = 1
        const val TYPE_OTHER_MESSAGE = 2
    }

    override fun getItemType(): Int {
        return type
    }

}
