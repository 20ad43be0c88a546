package com.ralritia.basemodule.basedata

/**
 * A search history entry; createTime orders the list.
 */
class HistoryRecord(var createTime: Long, var name: String?)
