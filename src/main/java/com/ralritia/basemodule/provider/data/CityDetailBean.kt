/*
 * Holds one city record and hands its name to a picker view as the text shown for it.
 */
package com.ralritia.basemodule.provider.data

import com.contrarywind.interfaces.IPickerViewData

data class CityDetailBean(var parent_id:String,var administrative_code:String,var merger_name:String,var name:String,var short_name:String,var id:String,var level_type:String) : IPickerViewData {
    override fun getPickerViewText(): String {
       return name
    }

}
