/*
 * Builds a three-level province, city and county tree for an address picker from
 * AreaHelper.cityBean. As a side effect it fills name-to-id maps for each level. Entries are
 * grouped by level_type "1", "2" and "3" and linked through parent_id. Provinces whose names
 * contain 台湾, 香港 or 澳门 are left out of the tree along with their cities, but their codes still go
 * into the maps. The maps start as null, so getWheelAddress must run before the getters return
 * them, and the setters replace them outright.
 */
package com.ralritia.basemodule.utils

import cn.addapp.pickers.entity.City
import cn.addapp.pickers.entity.County
import cn.addapp.pickers.entity.Province

object AddressConvertHelper {
    /**
     * This list is never cleared, so ids from earlier calls stay and are added again on each call.
     */
    private var provinceCodeFilterList: MutableList<String> = arrayListOf()
    /**
     * Keys are area names, so two areas with the same name keep only the id of the last one
     * inserted.
     */
    private var cityCodeMap: MutableMap<String, Int?>? = null
    private var ProvinceCodeMap: MutableMap<String, Int?>? = null
    private var CountyCodeMap: MutableMap<String, Int?>? = null

    fun getCityCodeMap(): MutableMap<String, Int?>? {
        return cityCodeMap
    }

    fun setCityCodeMap(map: MutableMap<String, Int?>?) {
        this.cityCodeMap = map
    }

    fun getProvinceCodeMap(): MutableMap<String, Int?>? {
        return ProvinceCodeMap
    }

    fun setProvinceCodeMap(ProvinceCodeMap: MutableMap<String, Int?>?) {
        this.ProvinceCodeMap = ProvinceCodeMap
    }

    fun getCountyCodeMap(): MutableMap<String, Int?>? {
        return CountyCodeMap
    }

    fun setCountyCodeMap(CountyCodeMap: MutableMap<String, Int?>?) {
        this.CountyCodeMap = CountyCodeMap
    }

    fun getWheelAddress(): MutableList<Province> {
        val provinceList = ArrayList<Province>()
        val provinceCityListMap: MutableMap<String, MutableList<City>> = LinkedHashMap()
        val cityAreaListMap: MutableMap<String, MutableList<County>> = LinkedHashMap()
        val cityBean = AreaHelper.cityBean
        val treeDataListMap = cityBean?.data?.values
        // All three maps are replaced by new LinkedHashMaps on every call, and their order follows
        // the order of cityBean's data values.
        cityCodeMap = LinkedHashMap()
        ProvinceCodeMap = LinkedHashMap()
        CountyCodeMap = LinkedHashMap()
        treeDataListMap?.forEach {
            when (it.level_type) {
                "1" -> {
                    val province = Province()
                    province.areaId = it.id
                    province.areaName = it.name
                    ProvinceCodeMap?.put(province.areaName, province.areaId?.toInt())
                    if (it.name.contains("台湾") || it.name.contains("香港") || it.name.contains("澳门")) {
                        provinceCodeFilterList.add(it.id) //台湾、香港、澳门地区过滤不显示
                        return@forEach
                    }
                    provinceList.add(province)

                }
                "2" -> {
                    val city = City()
                    city.areaId = it.id
                    city.areaName = it.name
                    city.provinceId = it.parent_id
                    cityCodeMap?.put(city.areaName, city.areaId?.toInt())
                    // This skip works only if the filtered province came earlier in the iteration.
                    // A city grouped under a filtered province still never shows, because only
                    // provinces in provinceList receive city lists.
                    if (provinceCodeFilterList.contains(it.parent_id)) return@forEach
                    if (provinceCityListMap.containsKey(it.parent_id)) {
                        provinceCityListMap[it.parent_id]?.add(city)
                    } else {
                        val cityList = ArrayList<City>()
                        cityList.add(city)
                        provinceCityListMap[it.parent_id] = cityList
                    }
                }
                "3" -> {
                    val county = County()
                    county.areaId = it.id
                    county.areaName = it.name
                    county.cityId = it.parent_id
                    CountyCodeMap?.put(county.areaName, county.areaId?.toInt())
                    // Counties are not filtered. They reach the tree only through cities that were
                    // attached to a kept province.
                    if (cityAreaListMap.containsKey(it.parent_id)) {
                        cityAreaListMap[it.parent_id]?.add(county)
                    } else {
                        val countyList = ArrayList<County>()
                        countyList.add(county)
                        cityAreaListMap[it.parent_id] = countyList
                    }
                }
            }
        }
        if (provinceList.size > 1) {
            // Provinces are sorted by areaId using its natural ordering.
            provinceList.sortBy { it.areaId }
        }
        provinceList.forEach {
            // Each kept province takes the city list grouped under its own id, then each city
            // takes the county list grouped under its id.
            it.cities = provinceCityListMap[it.areaId]
            if (it.cities.size > 1) {
                it.cities.sortBy {
                    it.areaId
                }
            }
            it.cities.forEach { city ->
                city.counties = cityAreaListMap[city.areaId]
            }
        }
        return provinceList
    }
}
