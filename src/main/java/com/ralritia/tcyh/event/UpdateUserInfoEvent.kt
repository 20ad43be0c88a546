package com.ralritia.tcyh.event

/**
 * 刷新用户信息事件
 */
class UpdateUserInfoEvent
