/*
 * Marker interface for the payload that JPMessage and JPNotifyMessage carry in obj.
 */
package com.ralritia.tcyh.push.data

interface JPBaseObj
