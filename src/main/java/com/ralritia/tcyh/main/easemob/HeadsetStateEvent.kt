/*
 * Carries an integer headset state, which is 0 when none is given.
 */
package com.ralritia.tcyh.main.easemob

data class HeadsetStateEvent(var state: Int = 0)
