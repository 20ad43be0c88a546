/*
 * Holds one conference's data in a Java-serializable form, so it can be passed where serialization
 * is required.
 */
package com.renbevan.easemob.data

import java.io.Serializable

/**
 * Only scene and the three trailing level fields have defaults, so callers may omit them.
 */
data class ConferenceObj(
    var headPortrait : String,
    var imUserId : String,
    /*会议id*/
    var conferenceId : String,
    var name : String,
    var isVideo : Boolean,
    var timeTemp : String,
    var messageFrom : String,
    var scene : String = "common",//场景
    var isCustomer: Int,//1客人 2普通
    var levelImgUrl: String? = null,//头像挂件
    val levelName: String? = null,//等级名称
    val level: String? = null,//等级
):Serializable
