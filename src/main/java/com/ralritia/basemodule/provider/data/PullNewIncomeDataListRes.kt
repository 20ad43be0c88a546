/*
 * Pairs an optional income value with one page of items of type T.
 */
package com.ralritia.basemodule.provider.data

data class PullNewIncomeDataListRes<T> (var income :Long?,
                           val page : PageVo<T>) {

}
