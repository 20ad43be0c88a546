package com.ralritia.tcyh.event

/**
 * 刷新订单
 */
class UpdateOrderEvent
