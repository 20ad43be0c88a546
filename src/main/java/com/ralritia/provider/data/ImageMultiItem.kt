/*
 * A multi-type adapter item whose view type is 0 when imageAdd is 0 and 1 for any other value.
 */
package com.ralritia.provider.data

import com.chad.library.adapter.base.entity.MultiItemEntity

class ImageMultiItem : MultiItemEntity {
    var imageAdd:Int = 0
    var imageUrl:String =""
    override fun getItemType(): Int {
        return if (imageAdd == 0){
            0
        }else{
            1
        }
    }

}
