package com.ralritia.basemodule.basedata

/**
 * A recent search word; id is the row key.
 */
class MarketSearchEntity(var id: Long?, var name: String?)
