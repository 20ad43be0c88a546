/*
 * Holds one page of items with its number, size and total count.
 */
package com.ralritia.basemodule.provider.data

import java.util.ArrayList

data class PageVo <T>(
    var list: ArrayList<T>,
    var pageNum: Int,
    var pageSize: Int,
    var totalNum: Int
)  {

}
