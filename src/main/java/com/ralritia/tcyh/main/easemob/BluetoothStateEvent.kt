/*
 * Holds one integer state value, zero by default, as data.
 */
package com.ralritia.tcyh.main.easemob

data class BluetoothStateEvent(var state: Int = 0)
