/*
 * Loads region data into the two shared fields, first from a cached JSON file in the app's files
 * directory when that file exists and then from the network, which also rewrites the cache. Both
 * paths run off the calling thread, so addressList and cityBean stay null until a load finishes
 * and may later be replaced by the network result.
 */
package com.ralritia.basemodule.utils

import android.content.Context
import cn.addapp.pickers.entity.Province
import com.google.gson.Gson
import com.ralritia.basemodule.provider.data.CityBean
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object AreaHelper {
    var addressList: MutableList<Province>? = null
    var cityBean: CityBean? = null

    fun init(context: Context) {
        val dir = context.filesDir
        if (!dir.exists()) {
            dir.mkdir()
        }
        val regionPath = dir.absolutePath + "/region.json"
        val file = File(regionPath)

        if (file.exists()) {
            GlobalScope.launch {
                //读取本地资源
                async(Dispatchers.IO) {
                    // A null read skips the whole block, so no network refresh runs in that case;
                    // a parse failure is only printed, and the refresh still runs.
                    FileUtils.readFile(regionPath)?.run {
                        try {
                            cityBean = Gson().fromJson(this, CityBean::class.java)
                            //ui列表
                            addressList = AddressConvertHelper.getWheelAddress()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        //拉取更新
                        getRegion(regionPath)
                    }
                }.join()
            }
        } else {
            //拉取最新
            getRegion(regionPath)
        }
    }

    private fun getRegion(regionPath: String) {
        // The request runs on the RxJava IO scheduler, and the error callback is empty, so a
        // failed request leaves both fields and the cache file as they were.
        HttpHelper.get("http://app.example/health-paint/jportal/region.json", null).subscribeOn(Schedulers.io())
                .subscribe({
                    try {
                        cityBean = Gson().fromJson(it, CityBean::class.java)
                        //写缓存文件
                        FileUtils.writeFile(regionPath, it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    //ui列表
                    addressList = AddressConvertHelper.getWheelAddress()


                }, {})
    }


}
