/*
 * Holds four nullable Long counts that stay null until assigned.
 */
package com.ralritia.provider.data.response

class IncomeRes {
    var done: Long? = null
    var all: Long? = null
    var todo: Long? = null
    var doing: Long? = null
}
