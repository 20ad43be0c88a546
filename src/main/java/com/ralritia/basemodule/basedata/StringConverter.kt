/*
 * Converts between a List<String> property and one JSON text column with Gson; a null on either
 * side stays null in the other direction.
 */
package com.ralritia.basemodule.basedata

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.greendao.converter.PropertyConverter

/**
 * Stores a list of strings as one JSON array column.
 */
class StringConverter : PropertyConverter<List<String>, String> {
    /**
     * The anonymous TypeToken carries the full List<String> type, so Gson builds a list of
     * strings.
     */
    override fun convertToEntityProperty(databaseValue: String?): List<String>? =
        databaseValue?.let { Gson().fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type) }

    override fun convertToDatabaseValue(entityProperty: List<String>?): String? = entityProperty?.let { Gson().toJson(it) }
}
