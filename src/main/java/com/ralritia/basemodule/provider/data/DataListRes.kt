/*
 * Carries one page of items with paging counts and an optional, nullable amount.
 */
package com.ralritia.basemodule.provider.data

import java.util.ArrayList

data class DataListRes<T> (
    var list: ArrayList<T>,
    var pageNum : Int,
    var pageSize :Int,
    var totalNum  : Int,
    val amount : Long?) {

}
