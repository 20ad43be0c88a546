/*
 * Opens routes or map views in third-party map apps through their URI schemes, after checking that
 * the target app is installed. Each toHereBy function checks the package with isAvilible. If the
 * app is missing, it shows a toast and opens the app's store page; otherwise it calls a builder
 * that assembles the scheme URI and starts an ACTION_VIEW intent. The AMap path converts GPS
 * coordinates with the SDK's CoordinateConverter, and the Tencent path converts them with
 * baidu_to_tx.
 */
package com.ralritia.tcyh.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.hyphenate.util.LatLng
import com.ralritia.basemodule.toast.ToastUtils
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object MapUtil {
    /**
     * @param poiname  目的地名称
     * @param lat      目的地的纬度
     * @param lon      目的地的经度
     */
    fun toHereByGaode(
        activity: Activity,
        poiname: String?,
        lat: String? = null,
        lon: String? = null
    ) {


        if (!isAvilible(activity, "com.autonavi.minimap")) {
            ToastUtils.show("您尚未安装高德地图")
            val uri =
                Uri.parse("market://details?id=com.autonavi.minimap") //id为包名
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } else {
            goToNaviActivity(activity, "amap", poiname, lat, lon, "0", "2")
        }
    }

    /**
     * Scale factor pi*3000/180, used inside the sine and cosine corrections of baidu_to_tx.
     */
    private val x_pi = 3.14159265358979324 * 3000.0 / 180.0

    //百度
    public fun toHereByBaidu(activity: Activity, lat: String, lon: String) {

        if (!isAvilible(activity, "com.baidu.BaiduMap")) {
            ToastUtils.show("您尚未安装百度地图")
            val uri =
                Uri.parse("market://details?id=com.baidu.BaiduMap") //id为包名
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } else {
            goToBaiduActivity(activity, lat, lon)
        }
    }

    //腾讯
    public fun toHereByTengxun(activity: Activity, pointName: String, lat: String?, lon: String?) {

        if (!isAvilible(activity, "com.tencent.map")) {
            ToastUtils.show("您尚未安装腾讯地图")
            val uri =
                Uri.parse("market://details?id=com.tencent.map") //id为包名
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } else {
            gotoTengxun(activity, pointName, lat, lon)
        }
    }

    /**
     * Returns true only when packageName exactly matches one of the installed package names; a
     * null name or an empty package list gives false.
     */
    fun isAvilible(
        context: Context,
        packageName: String?
    ): Boolean {
        val packageManager = context.packageManager

        //获取所有已安装程序的包信息
        val pinfo = packageManager.getInstalledPackages(0)
        val pName: MutableList<String> = ArrayList()
        if (pinfo != null) {
            for (i in pinfo.indices) {
                pName.add(pinfo[i].packageName)
            }
        }
        return pName.contains(packageName)
    }

    /**
     * @param poiname  目的地名称
     * @param lat      目的地的纬度
     * @param lon      目的地的经度
     * @param dev      0:lat 和 lon 是已经加密后的,不需要国测加密; 1:需要国测加密
     * @param style    0:速度最快,1:费用最少,2:路程最短,3:不走高速
     */
    //高德
    fun goToNaviActivity(
        context: Context,
        sourceApplication: String?,
        poiname: String?,
        lat: String?,
        lon: String?,
        dev: String?,
        style: String?
    ) {
        val builder: StringBuffer = StringBuffer("androidamap://navi?sourceApplication=")
        builder.append(sourceApplication)
        val converter = CoordinateConverter(context)
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS)
        // Coordinates are appended only when lat is non-empty, and then lon must be non-null; the
        // point is converted from GPS to the SDK's coordinate system before it is written.
        if (!lat.isNullOrEmpty()) {
            // sourceLatLng待转换坐标点 LatLng类型
            converter.coord(DPoint(lat.toDouble(), lon!!.toDouble()))
            // 执行转换操作
            val desLatLng: DPoint = converter.convert()
            builder.append("&lat=").append(desLatLng.latitude).append("&lon=")
                .append(desLatLng.longitude).append("&dev=").append(dev)
        }
        if (!TextUtils.isEmpty(poiname)) {
            builder.append("&poiname=").append(poiname)
        }
        builder.append("&t=").append("3").append("&style=").append(style)
        val uri = Uri.parse(builder.toString())
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Setting the package keeps the intent from resolving to any other app that handles the
        // same scheme.
        intent.setPackage("com.autonavi.minimap")
        context.startActivity(intent)
    }

    //百度
    fun goToBaiduActivity(context: Context, lat: String, lon: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // lat and lon go into the URI as given, without coordinate conversion.
        val uri = Uri.parse("baidumap://map/geocoder?location=$lat,$lon&mode=riding")
        intent.data = uri
        context.startActivity(intent)
    }

    //腾讯
    fun gotoTengxun(context: Context, pointName: String, lat: String?, lon: String?) {
        // lat and lon must both be non-null and parse as doubles; they are treated as Baidu
        // coordinates and converted before they go into tocoord.
        val sourceLatLng = LatLng(lat!!.toDouble(), lon!!.toDouble())
        val desLatLng = baidu_to_tx( sourceLatLng )
        val uri =
            Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=$pointName&tocoord=" + desLatLng.latitude + "," + desLatLng.longitude + "&policy=0&referer=appName")
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    fun dataDigit(digit: Int, value: Double): Double {
        val bg = BigDecimal(value)
        // Rounds half-up to six decimal places, e.g. 116.40741249 becomes 116.407412.
        return bg.setScale(6, RoundingMode.HALF_UP).toDouble()
    }


    /**
     * 百度转腾讯
     */

    public fun baidu_to_tx(lngLat_bd: LatLng): LatLng {
        // Shifts the point by fixed offsets, takes its polar radius and angle with small sine and
        // cosine corrections, then projects back to latitude and longitude; both are rounded to
        // six decimals.
        val x = lngLat_bd.longitude - 0.0065
        val y = lngLat_bd.latitude - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * x_pi)
        val theta = atan2(y, x) - 0.000003 * cos(x * x_pi)
        val latitude = dataDigit(6, z * Math.sin(theta));
        val longitude = dataDigit(6, z * Math.cos(theta));


        return LatLng(latitude, longitude);
    }

}
