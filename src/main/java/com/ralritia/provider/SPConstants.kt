/*
 * Holds the single key string used for the cached user privacy entry.
 */
package com.ralritia.provider

object SPConstants {
    /**
     * 缓存的用户隐私
     */
    const val KEY_USER_PRIVACY = "user_privacy"
}
