/*
 * A nullable period string keyed by a non-null string id.
 */
package com.ralritia.basemodule.basedata

class UserMonthPeriod(var id: String, var period: String?)
