package com.ralritia.basemodule.provider.data

import java.io.Serializable

/**
 * 响应信息基类
 */
data class BaseResp<T>(@JvmField var status: Int,
	@JvmField var message: String,
	@JvmField var succeed: Boolean,
	@JvmField var data: T)
:Serializable
