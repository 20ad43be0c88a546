package com.ralritia.basemodule.provider.data

import java.io.Serializable

/**
 * 列表响应信息基类
 */
data class BaseListResp<T>(var status: Int,
                           var message: String,
                           var succeed: Boolean,
                           var data: T
):Serializable
