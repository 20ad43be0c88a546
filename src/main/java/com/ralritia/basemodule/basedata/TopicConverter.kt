/*
 * Maps a List<Topic> property to one JSON text column and back with Gson; null passes through as
 * null both ways.
 */
package com.ralritia.basemodule.basedata

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.greendao.converter.PropertyConverter

/**
 * Stores a list of topics as one JSON array column.
 */
class TopicConverter : PropertyConverter<List<Topic>, String> {
    /**
     * The TypeToken subclass keeps the List<Topic> type, so each array element is read back as a
     * Topic.
     */
    override fun convertToEntityProperty(databaseValue: String?): List<Topic>? =
        databaseValue?.let { Gson().fromJson<List<Topic>>(it, object : TypeToken<List<Topic>>() {}.type) }

    override fun convertToDatabaseValue(entityProperty: List<Topic>?): String? = entityProperty?.let { Gson().toJson(it) }
}
