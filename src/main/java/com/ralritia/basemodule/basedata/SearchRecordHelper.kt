/*
 * Stores search history records and reads them back newest first, optionally filtered by a name
 * substring. It uses DBManager's current session for every call. Writes use insertOrReplace, so a
 * record whose key is already stored overwrites the old row. A caller can use checkHistoryRecordId
 * to find an existing record by exact name before writing.
 */
package com.ralritia.basemodule.basedata

import android.content.Context
import com.ralritia.basemodule.greendao.db.generate.DaoSession
import com.ralritia.basemodule.greendao.db.generate.HistoryRecordDao

class SearchRecordHelper {

    companion object {
        private var daoSession: DaoSession? = null
        fun getDaoSession(context: Context): DaoSession {
            return DBManager.getDaoSession(context)
        }

        fun saveImUserInfo(context: Context, historyRecord: HistoryRecord) {
            getDaoSession(context).historyRecordDao?.insertOrReplace(historyRecord)
        }

        /**
         * Sorts by CreateTime descending. A null limit becomes Int.MAX_VALUE, which means no
         * practical cap. An empty result is replaced by a new empty ArrayList.
         */
        fun fetchAllHistory(context: Context, limit: Int?): ArrayList<HistoryRecord> =
                getDaoSession(context).historyRecordDao
                        .queryBuilder()
                        .orderDesc(HistoryRecordDao.Properties.CreateTime)
                        .limit(limit ?: Int.MAX_VALUE)
                        .list().takeIf { it.size > 0 } as ArrayList<HistoryRecord>? ?: ArrayList()

        /**
         * LIKE with %keyword% matches names that contain the keyword anywhere, so "ab" matches
         * both "cab" and "abc". Any % or _ inside the keyword also acts as a wildcard.
         */
        fun fetchContainKeyHistory(context: Context, keyword: String, limit: Int?): ArrayList<HistoryRecord> =
                getDaoSession(context).historyRecordDao
                        .queryBuilder()
                        .orderDesc()
                        .where(
                                HistoryRecordDao.Properties.Name.like("%$keyword%")
                        )
                        .limit(limit ?: Int.MAX_VALUE)
                        .list().takeIf { it.size > 0 } as ArrayList<HistoryRecord>? ?: ArrayList()

        /**
         * 写入历史记录前的验证，若 name 已存入历史记录则返回该记录，否则返回空
         */
        fun checkHistoryRecordId(context: Context, name: String): HistoryRecord? =
                getDaoSession(context).historyRecordDao.queryBuilder()
                        .where(HistoryRecordDao.Properties.Name.eq(name))
                        .list().let { if (it.size > 0) it[0] else null }

        /**
         * Removes every history row, whatever its name or time.
         */
        fun clearHistoryRecord(context: Context) {
            getDaoSession(context).historyRecordDao.deleteAll()
        }
    }
}
