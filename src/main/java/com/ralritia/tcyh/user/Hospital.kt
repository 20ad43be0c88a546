/*
 * Mutable holder for a hospital's name, address and coordinates as strings.
 */
package com.ralritia.tcyh.user

class Hospital {
    var name:String = ""
    var address:String = ""
    var longitude:String = ""
    var latitude:String = ""
}
