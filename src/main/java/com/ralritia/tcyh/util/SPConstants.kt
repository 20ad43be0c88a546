/*
 * Defines one constant key string for the user-privacy setting.
 */
package com.ralritia.tcyh.util

object SPConstants {

    const val KEY_USER_PRIVACY = "user_privacy"  //用户隐私

}
