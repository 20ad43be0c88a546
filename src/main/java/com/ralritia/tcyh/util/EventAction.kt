/*
 * Groups constant string keys for app events in one object so code can refer to them by name; two
 * values differ from their names.
 */
package com.ralritia.tcyh.util

object EventAction {
    const val MESSAGE_REFRESH="MESSAGE_REFRESH"
    const val HOME_PAGE_POS="HOME_PAGE_POS"
    const val REFRESH_SIGN="REF_SIGN"
    const val REFRESH_DIAG_TAG="DIAG_TAG"
    const val JUMP_DRUG_DETAIL="JUMP_DRUG_DETAIL"
    const val DRUG_SEND_SUCCESS="DRUG_SEND_SUCCESS"
    const val REFRESH_DRUG = "REFRESH_DRUG"

    const val REFRESH_DRUG_DATA = "REFRESH_DRUG_DATA"
}
