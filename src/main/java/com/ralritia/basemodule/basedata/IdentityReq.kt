/*
 * Immutable data holder for one integer identity value.
 */
package com.ralritia.basemodule.basedata

data class IdentityReq(
    val identity: Int
)
