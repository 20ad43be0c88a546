package com.ralritia.basemodule.provider.data

import java.util.ArrayList

/**
 *提现页面分页的内容
 */
data class CashPage<T>(var list: ArrayList<T>,
                       var pageNum: Int,
                       var pageSize: Int,
                       var totalNum: Int)
