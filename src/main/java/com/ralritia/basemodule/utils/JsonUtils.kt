/*
 * Converts between JSON text and objects with one lazily created Gson and one JsonParser, which
 * every method shares. The two list readers parse into a tree, map each element with Gson, and
 * return an empty list on any exception. The single-object methods let Gson's exceptions reach the
 * caller.
 */
package com.ralritia.basemodule.utils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser

import kotlin.jvm.JvmStatic

object JsonUtils {

    private val mGson: Gson by lazy { Gson() }
    private val mParser: JsonParser by lazy { JsonParser() }

    /**
     * String → Object
     */
    @JvmStatic
    fun <T> stringToObject(json: String, classOfT: Class<T>): T? {
        return mGson.fromJson(json, classOfT)
    }

    /**
     * object → string
     */
    @JvmStatic
    fun <T> objectToString(tmpObject: T): String {
        return mGson.toJson(tmpObject)
    }

    /**
     * String → JsonArray → MutableList<Bean>
     */
    @JvmStatic
    fun <T> stringToList(json: String, cls: Class<T>): MutableList<T> {
        return try {
            // asJsonArray throws when the root is not an array, for example "{}", so such input
            // also ends in the empty list.
            val jsonArray = mParser.parse(json).asJsonArray
            jsonArray.map {
                mGson.fromJson(it, cls)
            }.toMutableList()
        } catch (e: Exception) {
            mutableListOf()
        }
    }


    @JvmStatic
    fun <T> imOfflineJson2Json(jsonStr: String, cls: Class<T>): MutableList<T> {
        return try {
            // Expects {"data":{"friends":{"A":[...],"B":[...]}}}. Every group's array is
            // concatenated, so groups of 2 and 3 items give one list of 5. A missing key or a
            // group that is not an array gives the empty list.
            val jsonElement = mParser.parse(jsonStr).asJsonObject
                .getAsJsonObject("data")
                .getAsJsonObject("friends")
                .entrySet()
                .map { entry -> entry.value }
                .map { elem -> elem.asJsonArray }
                .fold(mutableListOf<JsonElement>()) { p0, p1 -> p0.addAll(p1);p0 }
                .map { mGson.fromJson(it, cls) }.toMutableList()
            jsonElement
        } catch (e: Exception) {
            mutableListOf()
        }
    }

}
