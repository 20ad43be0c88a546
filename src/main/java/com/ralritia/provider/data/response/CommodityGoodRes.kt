/*
 * Mutable, serializable commodity record that prints itself as JSON when turned into a string.
 */
package com.ralritia.provider.data.response

import com.blankj.utilcode.util.GsonUtils

import java.io.Serializable

/**
 * Every parameter has a default, so the record can be built empty and filled in later; the image
 * lists start empty, not null.
 */
data class CommodityGoodRes(var categoryOne: String? = null, var categoryTwo: String? = null,
                            var code: String? = null, var headImage: List<String> = listOf(),
                            var image: List<String> = listOf(), var marketPrice: Int = 0,
                            var name: String = "", var prescription: String? = null,
                            var saleNum: String? = null, var salePrice: Long? = null,
                            var status: String? = null, var stock: String? = null,
                            var underlinePrice: String? = null, var attribute: String? = null,
                            var brand: String? = null,
                            var shopCode: String? = null,
                            var shopName: String? = null,
                            var channelCommodityId: String? = null,//渠道商品id
                            var skuId: String? = null,//商品所属sku
                            var skuNo: String? = null,//sku code
): Serializable {
    /**
     * Returns GsonUtils' JSON form of this object instead of the generated data-class listing, so
     * printing shows serialized field names and values.
     */
    override fun toString(): String {
        return GsonUtils.toJson(this)
    }

}
