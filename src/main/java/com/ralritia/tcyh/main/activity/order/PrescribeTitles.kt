/*
 * Returns the two prescription tab titles as a new list on each call.
 */
package com.ralritia.tcyh.main.activity.order

internal object PrescribeTitles : () -> ArrayList<String> {
    override fun invoke(): ArrayList<String> {
        return arrayListOf("西/中成药处方", "中药处方")
    }
}
