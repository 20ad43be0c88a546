/*
 * Returns a type argument of a parameterized type by index, replacing a wildcard with its first
 * upper or lower bound. For List<? extends Number>, index 0 yields Number from the upper-bound
 * method.
 */
package com.ralritia.basemodule.utils

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/**
 * 获取泛型
 */
object ReflectorUtil {

    /**
     * 返回泛型的上限
     */
    fun getParameterUpperBound(index: Int, type: ParameterizedType): Type {
        val types = type.actualTypeArguments
        if (index < 0 || index >= types.size) {
            throw IllegalArgumentException(
                    "Index " + index + " not in range [0," + types.size + ") for " + type)
        }
        var paramType = types[index]

        if (paramType is WildcardType) {
            // An unbounded "?" reports Object as its upper bound.
            paramType = paramType.upperBounds[0]
        }
        return paramType
    }

    /**
     * 获取泛型的下限
     */
    fun getParameterLowerBound(index: Int, type: ParameterizedType): Type {
        // An out-of-range index throws ArrayIndexOutOfBoundsException, and a wildcard with no
        // lower bound, such as "? extends T", throws as well because lowerBounds is empty.
        var paramType = type.actualTypeArguments[index]
        if (paramType is WildcardType) {
            paramType = paramType.lowerBounds[0]
        }
        return paramType
    }
}
