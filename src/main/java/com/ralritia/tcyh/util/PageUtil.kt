/*
 * Holds one shared page-size constant of 20 items.
 */
package com.ralritia.tcyh.util

object PageUtil {
    const val PAGE_SIZE = 20

}
