/*
 * Holds shared request constants: custom status codes 1000 to 1004 for service failures, header
 * keys, default view heights and base addresses.
 */
package com.ralritia.basemodule.provider

/**
 * com.ralritia.basemodule.provider
 * 描述: 常量集合
 */
object URLConstant {
	const val RESP_CACHE_CONTROL = "QHResp-Cache-Control"
	const val CODE_SERVICE_SOCKET_OUTTIME = 1000
	const val CODE_SERVICE_UNAVAILABLE = 1001
	const val CODE_SERVICE_EXCEPTION = 1003
	const val CODE_SERVICE_UNKNOWN_HOST = 1004
	const val CODE_SERVICE_UNKONW_ERROR = 1002

	/**
	 * 请求头 动态base_URL key
	 */
	const val OKHEADER_DYNAMICBASEURL = "DYNAMIC_BASE_URL"

	//Home title背景图片默认的高度
	const val DEFAUT_HEAD_APPBAR_HEIGHT=300f
	//封面的默认高度
	const val DEFAULT_COVER_HEIGHT = 220F

	//分区签名正式
	const val BASE_HTTP_URL = "http://app.example/"

	//发布图片
	const val IMAGE_BASE_URL = "http://oss-cn-shenzhen.aliyuncs.com"

	//分区URL
	const val BASE_AREA_URL = BASE_HTTP_URL + "health-paint/jportal"

	//H5和分区请求连接信息
	var BASE_URL = "http://203.0.113.63:8041"
	var H5_URL = "http://172.16.5.55:8082"
	/**
	 * Computed once from H5_URL at initialization, so reassigning H5_URL later does not update
	 * H5_SIGN.
	 */
	var H5_SIGN = H5_URL + "/signatures"
}
