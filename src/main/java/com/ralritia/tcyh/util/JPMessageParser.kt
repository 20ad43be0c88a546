/*
 * Turns JPush payloads into the app's JPMessage and JPNotifyMessage objects. All three parsers
 * read an extras JSON with an integer "type" and a string "content", then look up the JPType for
 * that code. When the type and its token are found, content is deserialized with Gson into that
 * token; otherwise the raw string is kept in a JPEmptyObj. Custom messages carry their extras
 * directly, notifications take id, title and text from the SDK object, and offline messages arrive
 * as one JSON string.
 */
package com.ralritia.tcyh.util

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import com.blankj.utilcode.util.GsonUtils
import com.ralritia.tcyh.push.data.JPEmptyObj
import com.ralritia.tcyh.push.data.JPMessage
import com.ralritia.tcyh.push.data.JPNotifyMessage
import com.ralritia.tcyh.push.data.JPType
import org.json.JSONObject

object JPMessageParser {

    fun parseCustomMessage(message: CustomMessage): JPMessage {
        val jsonObj = JSONObject(message.extra)
        // A missing or unconvertible "type" falls back to 0 and a missing "content" falls back to
        // "". The result keeps the raw typeValue even when no JPType matches it.
        val typeValue = jsonObj.optInt("type", 0)
        val content = jsonObj.optString("content", "")

        val jpType = JPType.getJPushType(typeValue)
        // Gson runs only when both the JPType and its token exist; inside the else branch jpType
        // is known to be non-null.
        val type = if (jpType?.token == null) {
            JPMessage(typeValue, jpType, JPEmptyObj(content))
        } else {
            JPMessage(typeValue, jpType, GsonUtils.fromJson(content, jpType.token))
        }
        return type
    }

    fun parseNotificationMessage(message: NotificationMessage): JPNotifyMessage {
        val jsonObj = JSONObject(message.notificationExtras)
        val typeValue = jsonObj.optInt("type", 0)
        val content = jsonObj.optString("content", "")
        val jpType = JPType.getJPushType(typeValue)
        val type = if (jpType?.token == null) {
            JPNotifyMessage(
                message.notificationId,
                message.notificationTitle,
                message.notificationContent,
                typeValue,
                jpType,
                JPEmptyObj(content)
            )
        } else {
            JPNotifyMessage(
                message.notificationId,
                message.notificationTitle,
                message.notificationContent,
                typeValue,
                jpType,
                GsonUtils.fromJson(content, jpType.token)
            )
        }
        return type
    }

    /**
     * offline message
     * {"n_title": "...", "n_content": "...", "n_extras": {"type": 1, "content": "{\"key\":\"1\"}"}}
     *
     * */
    fun parseOfflineMessage(message: String): JPNotifyMessage {
        val jsonObj = JSONObject(message)
        // n_extras is read as a string. If it is a nested JSON object, optString returns its JSON
        // text, which the next line parses again.
        val extras = jsonObj.optString("n_extras", "")
        val extraJson = JSONObject(extras)
        val typeValue = extraJson.optInt("type", 0)
        val content = extraJson.optString("content", "")
        val jpType = JPType.getJPushType(typeValue)
        val type = if (jpType?.token == null) {
            // The offline payload has no notification id, so 0 is used.
            JPNotifyMessage(
                0,
                jsonObj.optString("n_title", ""),
                jsonObj.optString("n_content", ""),
                typeValue, jpType, JPEmptyObj(content)
            )
        } else {
            JPNotifyMessage(
                0,
                jsonObj.optString("n_title", ""),
                jsonObj.optString("n_content", ""),
                typeValue,
                jpType,
                GsonUtils.fromJson(content, jpType.token)
            )
        }
        return type
    }


}
