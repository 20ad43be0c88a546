/*
 * Saves and looks up UserMonthPeriod rows through the greenDAO session, calling
 * DBManager.getDaoSession on every operation.
 */
package com.ralritia.basemodule.basedata

import android.content.Context
import com.ralritia.basemodule.greendao.db.generate.DaoSession
import com.ralritia.basemodule.greendao.db.generate.UserMonthPeriodDao

class UserMonthPeriodHelper {
    companion object {
        private var daoSession: DaoSession? = null
        private var TOKEN_KEY = "USER_INFO"
        private var AUTHORIZATION_KEY = "Authorization"

        fun getDaoSession(context: Context): DaoSession {
            return DBManager.getDaoSession(context)
        }

        /**
         * insertOrReplace overwrites any stored row with the same key, so saving twice with one
         * key leaves one row; a null DAO makes the call do nothing.
         */
        fun saveMonthPeriod(context: Context, userMonthPeriod: UserMonthPeriod){
            val userMonthPeriodDao = getDaoSession(context).userMonthPeriodDao ?: return
            userMonthPeriodDao.let {
                it.insertOrReplace(userMonthPeriod)
            }
        }

        fun fetchMonthPeriod(context: Context,id:String):UserMonthPeriod? {
            val userMonthPeriodDao = getDaoSession(context).userMonthPeriodDao
            return userMonthPeriodDao.let {
                val findList = it.queryBuilder().where(UserMonthPeriodDao.Properties.Id.eq(id)).list()
                // Returns the first row whose Id equals id, or null when nothing matches.
                if (!(findList.isNullOrEmpty()) && findList.size > 0) {
                    findList[0]
                } else {
                    null
                }
            }
        }
    }

}
