/*
 * Property delegate that stores a value under key in a private SharedPreferences file, which is
 * opened lazily on first access. On read, the runtime type of default selects the getter. On
 * write, the runtime type of the assigned value selects the putter. Only Long, Int, String and
 * Boolean are handled.
 */
package com.ralritia.basemodule.ext

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class Preferences<T>(val context: Context, private val key: String, private val default: T, private val preName: String = "TCH_INFO") : ReadWriteProperty<Any?, T> {

    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(preName, Context.MODE_PRIVATE)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // A null default matches no branch and throws.
        return when (default) {
            is Long -> prefs.getLong(key, default)
            is Int -> prefs.getInt(key, default)
            is String -> prefs.getString(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            else -> throw IllegalArgumentException("Un support Type")
        } as T
    }

    /**
     * apply makes the value visible to later reads at once, while the disk write happens
     * asynchronously.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        prefs.edit().run {
            when (value) {
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                is String -> putString(key, value)
                else -> throw IllegalArgumentException("Un support Type")
            }
        }.apply()
    }
}
