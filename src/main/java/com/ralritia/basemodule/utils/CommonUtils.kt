/*
 * Stateless helpers that check for installed packages and network connectivity, read image and
 * video dimensions into BitmapInfo, format durations, mask phone and bank-card numbers, and
 * validate an identity number typed into a TextView, setting errors on that view. Each function
 * works only on its arguments and keeps no shared state.
 */
package com.ralritia.basemodule.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.Uri
import android.widget.TextView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.regex.Pattern

object CommonUtils {
    /**
     * 判断手机是否安装了微信
     *
     */
    fun isWechatInstalled(context: Context): Boolean {
        var wechatInstalled = false
        val pm: PackageManager = context.packageManager
        // Linear scan of all installed packages, stopping at the first whose name equals the
        // target.
        val pinfo = pm.getInstalledPackages(0)
        for (i in pinfo.indices) {
            val pn = pinfo[i].packageName
            if (pn == "com.tencent.mm") {
                wechatInstalled = true
                break
            }
        }
        return wechatInstalled
    }

    /**
     * 判断QQ是否可用
     */
    fun isQQClientAvailable(context: Context): Boolean {
        val packageManager = context.packageManager
        val pinfo = packageManager.getInstalledPackages(0)
        // Same scan as the check above, but it returns as soon as the package is found.
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == "com.tencent.mobileqq") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Reads the image width and height through MediaMetadataRetriever, whose image metadata keys
     * exist from API level 28 on; the retriever is released in finally even when reading throws.
     */
    fun getImageWidthHigh28(context: Context, mUri: Uri): BitmapInfo {
        val headers: Map<String, String> = HashMap()
        println("mUri$mUri")
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(mUri.toString(), headers)
            // Both values are parsed with toInt, so a non-numeric value throws out of the method
            // after release runs.
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_IMAGE_WIDTH).toInt()
            val high = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_IMAGE_HEIGHT).toInt()
            return BitmapInfo(width, high)
        } finally {
            retriever.release()
        }
    }

    fun getImageWidthLow28(mUri: String): BitmapInfo {
        val options: BitmapFactory.Options = BitmapFactory.Options()
        // Only the bounds are decoded, so no pixel memory is allocated; if decoding fails,
        // BitmapFactory sets outWidth and outHeight to -1, and those values are returned.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(mUri, options)
        return BitmapInfo(options.outWidth, options.outHeight)
    }

    fun getVideoWidthHigh28(mUri: String): BitmapInfo {
        val headers: MutableMap<String, String> = HashMap()
        // A fixed browser User-Agent header is sent along with the request for the video source.
        headers["User-Agent"] = "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1"
        val retriever = MediaMetadataRetriever()
        try {
            // Same read-and-release pattern as the image variant, but it uses the video width and
            // height keys.
            retriever.setDataSource(mUri, headers)
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
            val high = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
            return BitmapInfo(width, high)
        } finally {
            retriever.release()
        }
    }

    fun isConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, which yields false.
        val netinfo = cm.activeNetworkInfo
        return if (netinfo != null && netinfo.isConnected) {
            true
        } else {
            false
        }
    }

    fun getDurationString(duration: Long): String {
        // Hours are taken modulo one day, so whole days are dropped: 3,725,000 ms gives 1 h, 2 min
        // and 5 s and returns "01:02:05", 125,000 ms has zero hours and returns "02:05", and
        // 90,000,000 ms (25 h) returns "01:00:00".
        val hour = duration % 86400000 / 3600000
        val minutes = duration % 3600000 / 60000
        val seconds = duration % 60000 / 1000
        var hourStr = hour.toString() + ""
        var minutesStr = minutes.toString() + ""
        var secondsStr = seconds.toString() + ""
        // Each part is zero-padded to two digits; values of 10 or more keep their own text.
        if (hour < 10) {
            hourStr = "0" + hour
        }
        if (minutes < 10) {
            minutesStr = "0" + minutes
        }
        if (seconds < 10) {
            secondsStr = "0" + seconds
        }
        return if (hour != 0L) {
            "$hourStr:$minutesStr:$secondsStr"
        } else {
            "$minutesStr:$secondsStr"
        }
    }

    fun getHidePhone(phone: String?): String {
        // Only an 11-character value is masked, with indices 3 to 6 replaced, so "12345678901"
        // becomes "123****8901"; null gives an empty string, and any other length is returned
        // unchanged.
        return if (phone != null && phone.length == 11) {
            phone.replaceRange(3, 7, "****").toString()
        } else {
            phone ?: ""
        }
    }

    /**
     * Empty text returns true. Otherwise each failed rule sets view.error, overwriting any earlier
     * message, any failure moves focus to the view, and the result is false if any rule failed.
     */
    fun maybeIsIdentityCard(view: TextView): Boolean {
        val iDNumber = view.text.toString()
        var validate = true
        if (iDNumber == "") {
            return validate
        }
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // p15 has no end anchor, so find succeeds for any text that starts with a nonzero digit
        // followed by at least 14 digits; lengths other than 15 and 18 are then rejected in the
        // else branch of the length check.
        val p15 =
                Pattern.compile("^[1-9]\\d{14}").matcher(iDNumber)
        val p18 =
                Pattern.compile("^[1-9]\\d{16}[\\d,x,X]$").matcher(iDNumber)
        // 验证身份证号码是否合法，长度为15和18位
        if (p15.find() || p18.find()) {
            val area =
                    "11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91"
            // The first two characters must equal one of the two-digit entries in this
            // comma-separated list.
            if (area.indexOf(iDNumber.substring(0, 2)) == -1) {
                view.error = "\u8eab\u4efd\u8bc1\u53f7\u524d\u4e24\u4f4d\u4e0d\u6b63\u786e\uff01"
                validate = false
            }
            when (iDNumber.length) {
                18 -> {
                    // For 18 characters, positions 6 to 13 are read as yyyyMMdd, so the digits
                    // 19900101 become "1990-01-01".
                    val birth =
                            iDNumber.substring(6, 10) + "-" + iDNumber.substring(10, 12) + "-" + iDNumber.substring(
                                    12,
                                    14
                            )
                    try {
                        val birthDate =
                                sdf.parse(birth)
                        // SimpleDateFormat is lenient by default, so an impossible date such as
                        // 1990-02-30 parses and rolls over to 1990-03-02; formatting the result
                        // back and comparing it with the input catches that.
                        if (sdf.format(birthDate) != birth) {
                            view.error = "\u51fa\u751f\u65e5\u671f\u975e\u6cd5\uff01"
                            validate = false
                        }
                        // A well-formed date later than the current moment also fails.
                        if (birthDate.after(Date())) {
                            view.error = "\u51fa\u751f\u65e5\u671f\u4e0d\u80fd\u5728\u4eca\u5929\u4e4b\u540e\uff01"
                            validate = false
                        }
                    } catch (e: ParseException) {
                        view.error = "\u51fa\u751f\u65e5\u671f\u975e\u6cd5\uff01"
                        validate = false
                    }
                }
                15 -> {
                    // For 15 characters, positions 6 to 11 hold a two-digit year, which gets a
                    // "19" prefix, followed by month and day; the date is then checked the same
                    // way as in the 18-character case.
                    val birth =
                            "19" + iDNumber.substring(6, 8) + "-" + iDNumber.substring(8, 10) + "-" + iDNumber.substring(
                                    10,
                                    12
                            )
                    try {
                        val birthDate =
                                sdf.parse(birth)
                        if (sdf.format(birthDate) != birth) {
                            view.error = "\u51fa\u751f\u65e5\u671f\u975e\u6cd5\uff01"
                            validate = false
                        }
                        if (birthDate.after(Date())) {
                            view.error = "\u51fa\u751f\u65e5\u671f\u4e0d\u80fd\u5728\u4eca\u5929\u4e4b\u540e\uff01"
                            validate = false
                        }
                    } catch (e: ParseException) {
                        view.error = "\u51fa\u751f\u65e5\u671f\u975e\u6cd5\uff01"
                        validate = false
                    }
                }
                else -> {
                    view.error = "\u8eab\u4efd\u8bc1\u53f7\u4f4d\u6570\u4e0d\u6b63\u786e\uff0c\u8bf7\u786e\u8ba4\uff01"
                    validate = false
                }
            }
        } else {
            // Reached when neither pattern matches, for example text that starts with 0 or has a
            // non-digit among its first 15 characters.
            view.error = "\u8eab\u4efd\u8bc1\u53f7\u5fc5\u987b\u4e3a15\u621618\u4f4d\u6570\u5b57\uff08\u6700\u540e\u4e00\u4f4d\u53ef\u4ee5\u4e3aX\uff09"
            validate = false
        }
        if (!validate) {
            view.requestFocus()
        }
        return validate
    }


    /**
     * A null card number yields an empty string; the masking rule is given at the loop below.
     */
    fun handleBankCard(bankCardNo: String?): String {
        if (bankCardNo != null) {
            val sb: StringBuilder = StringBuilder()
            if (bankCardNo.length >= 4) {
                var index = 0
                // Every character except the last four becomes "*", with a space after each fourth
                // one, and the last four follow. For example, "123456789012" gives
                // "**** **** 9012". Input shorter than four characters is returned unchanged.
                for (i in bankCardNo.substring(0, bankCardNo.length - 4).toCharArray()) {
                    index += 1
                    sb.append("*")
                    // 每四位加一个空格
                    if (index % 4 == 0) {
                        sb.append(" ")
                    }
                }
                sb.append(bankCardNo.substring(bankCardNo.length - 4))
                return sb.toString()
            }

            return bankCardNo
        }


        return ""

    }
}
