/*
 * Carries a login result: numeric id, optional profile data and optional token.
 */
package com.ralritia.basemodule.basedata

data class LoginResponse(val id: Long, val metaData: PeopleInfoEntity?, val token: String?)
