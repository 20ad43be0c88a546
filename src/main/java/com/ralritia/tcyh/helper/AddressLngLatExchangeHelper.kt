/*
 * Looks up coordinates for an address through the AMap geocoding web service. getLngLatFromOneAddr
 * builds a query map, sends it through HttpHelper subscribed on the io scheduler, parses the JSON
 * reply and passes each result or error to an AddressCallback.
 */
package com.ralritia.tcyh.helper

import com.ralritia.basemodule.utils.HttpHelper
import com.ralritia.basemodule.utils.Logger
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

object AddressLngLatExchangeHelper {

    private const val KEY = "YOUR_AMAP_KEY"
    private const val OUTPUT = "JSON"
    private const val EXTENSIONS_ALL = "all"
    private const val GET_LNG_LAT_URL = "http://restapi.amap.com/v3/geocode/geo"
    private const val GET_ADDR_FROM_LNG_LAT = "http://restapi.amap.com/v3/geocode/regeo"

    /**
     * 获取经纬度
     */
    fun getLngLatFromOneAddr(address: String?, addressCallback: AddressCallback) {
        // A null address returns without calling either callback method.
        if (address == null) return
        val params = HashMap<String, String>()
        params["address"] = address
        params["output"] = OUTPUT
        params["key"] = KEY
        HttpHelper.get(GET_LNG_LAT_URL, params).subscribeOn(Schedulers.io()).subscribe({
            val jsonObject = JSONObject(it)
            val status = jsonObject.getString("status").toInt()
            // The service signals success with status "1". Any other value sends its info text to
            // fail.
            if (status == 1) {
                val geocodes = jsonObject.getJSONArray("geocodes")
                // success is called once per geocode, so one address can give several pairs, or no
                // call at all when the array is empty.
                for (i in 0 until geocodes.length()) {
                    val jsonObject1 = geocodes.getJSONObject(i)
                    val location = jsonObject1.getString("location")
                    // location reads "lng,lat". For example, "116.48,39.99" yields first "116.48"
                    // and second "39.99".
                    val split = location.split(",")
                    val lon = split[0]
                    val lan = split[1]
                    addressCallback.success(lon to lan)
                }
            } else {
                val info = jsonObject.getString("info")
                Logger.e(info)
                addressCallback.fail(info)
            }
        }, {
            // request errors are reported through fail
            addressCallback.fail(it.message ?: it.toString())
        })

    }

    interface AddressCallback {
        fun success(lonlat: Pair<String, String>)
        fun fail(message: String)
    }


}
