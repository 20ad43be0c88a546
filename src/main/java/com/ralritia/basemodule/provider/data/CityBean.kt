package com.ralritia.basemodule.provider.data

/**
 * 描述:城市的数据
 */
data class CityBean(
    var code: Int,
    var data: Map<String, CityDetailBean>,
    var message: String
)
