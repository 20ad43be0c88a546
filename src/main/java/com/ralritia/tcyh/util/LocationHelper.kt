/*
 * Requests one high-accuracy location fix from the AMap client and stores each successful fix in
 * the application. Each call creates its own client and options, and registers the listener before
 * it starts the client. The no-argument variant also posts a sticky UpdateLocationEvent, while the
 * other variant passes the result to the caller.
 */
package com.ralritia.tcyh.util

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.event.UpdateLocationEvent
import org.greenrobot.eventbus.EventBus

class LocationHelper(
    var application: TcMedicalApplication
) {

    //更新定位
    fun updateLocation() {
        val mLocationClient = AMapLocationClient(application)
        //初始化定位参数

        val mLocationOption = AMapLocationClientOption()

        //设置定位回调监听
        mLocationClient.setLocationListener { bean ->
            if (null != bean && bean.errorCode == 0) {
                //可在其中解析amapLocation获取相应内容。
                application.updateLocation(bean)
                // Because the event is sticky, EventBus keeps the latest one, so subscribers that
                // register after the fix still receive it.
                EventBus.getDefault().postSticky(UpdateLocationEvent(bean))
            }
        }

        //设置为高精度定位模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // One-shot mode: the client stops after a single result instead of updating periodically.
        mLocationOption.isOnceLocation = true
        mLocationClient.setLocationOption(mLocationOption)

        //开始定位
        mLocationClient.startLocation()
    }

    //更新定位
    fun updateLocation(listener: (AMapLocation) -> Unit) {
        val mLocationClient = AMapLocationClient(application)
        //初始化定位参数
        val mLocationOption = AMapLocationClientOption()
        mLocationClient.setLocationListener { bean: AMapLocation? ->
            if (null != bean && bean.errorCode == 0) {
                //可在其中解析amapLocation获取相应内容。
                application.updateLocation(bean)
            }
            // The caller's listener runs on every callback, including ones with a non-zero error
            // code; only the application update above is limited to successful fixes.
            listener.invoke(bean!!)
        }
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption.isOnceLocation = true
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient.startLocation()
    }

}
