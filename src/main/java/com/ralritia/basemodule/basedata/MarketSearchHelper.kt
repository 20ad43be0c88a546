/*
 * Keeps a capped list of market search entries in the database. It can also wipe those entries
 * together with the MARKET_SEARCH_INFO preferences file. Each call fetches the session from
 * DBManager again.
 */
package com.ralritia.basemodule.basedata

import android.content.Context
import com.ralritia.basemodule.greendao.db.generate.DaoSession

class MarketSearchHelper {

    companion object {

        private var daoSession: DaoSession? = null

        private var TOKEN_KEY = "USER_INFO"
        private var AUTHORIZATION_KEY = "Authorization"

        /**
         * apply() clears the preferences asynchronously, and deleteAll then removes every stored
         * search row.
         */
        fun clearMarketSearchInfo(context: Context) {
            context.getSharedPreferences("MARKET_SEARCH_INFO", Context.MODE_PRIVATE).edit().clear().apply()
            getDaoSession(context).marketSearchEntityDao?.deleteAll()
        }

        fun updateMarketSearchInfo(marketSearchEntity: MarketSearchEntity, context: Context) {
            // With 10 or more rows stored, the first row that loadAll returns is deleted before
            // the insert. For example, 10 rows plus one new entry leaves 10 rows. The !! throws if
            // the dao is null.
            if (getDaoSession(context).marketSearchEntityDao?.loadAll()?.size!! >= 10) {
                getDaoSession(context).marketSearchEntityDao?.delete(getDaoSession(context).marketSearchEntityDao?.loadAll()!![0])
            }
            getDaoSession(context).marketSearchEntityDao?.insertOrReplace(marketSearchEntity)
        }

        fun getDaoSession(context: Context): DaoSession {
            return DBManager.getDaoSession(context)
        }

        fun getMarketSearchEntitysFromDao(context: Context): MutableList<MarketSearchEntity>? {
            // Returns null rather than an empty list when no rows exist; otherwise it loads the
            // table a second time and returns that list.
            return if (getDaoSession(context).marketSearchEntityDao?.loadAll()?.size!! > 0) {
                getDaoSession(context).marketSearchEntityDao?.loadAll()
            } else null
        }
    }
}
