/*
 * Stores and looks up inquiry group member records in the greenDAO database. Every helper call
 * asks DBManager for the session again, so queries use whatever session DBManager holds at that
 * moment. Saving writes all records inside one transaction on ImUserInfoDaoHelper's session.
 * Lookups filter by group id, and also by member IM id when a single record is wanted.
 */
package com.ralritia.basemodule.basedata

import android.content.Context
import com.ralritia.basemodule.greendao.db.generate.DaoSession
import com.ralritia.basemodule.greendao.db.generate.InquiryGroupInfoDao

/**
 * Uses DBManager's session, so after DBManager.destory() it follows the user then logged in.
 */
class InquiryGroupDaoHelper {
    companion object {

        /**
         * Refreshed from DBManager on every getDaoSession call.
         */
        private var daoSession: DaoSession? = null

        /**
         * Saves the session DBManager returns into the field and hands it back; the !! throws if
         * that session is null.
         */
        fun getDaoSession(context: Context): DaoSession {
            daoSession = DBManager.getDaoSession(context)
            return daoSession!!
        }

        fun saveInquiryGroupInfo(context: Context,inquiryGroupInfos: List<InquiryGroupInfo>) {
            // runInTx wraps all inserts in one transaction, and insertOrReplace overwrites a row
            // whose key already exists. If the dao or its session is null, the safe calls skip the
            // whole save.
            ImUserInfoDaoHelper.getDaoSession(context).inquiryGroupInfoDao?.session?.runInTx {
                inquiryGroupInfos.forEach {
                    ImUserInfoDaoHelper.getDaoSession(context).inquiryGroupInfoDao?.insertOrReplace(it)
                }
            }
        }

        fun fetchListByGroupId(context: Context,imGroupId: String): List<InquiryGroupInfo>? = getDaoSession(context).inquiryGroupInfoDao.queryBuilder()
                .where(
                        InquiryGroupInfoDao.Properties.GroupId.eq(imGroupId)
                ).list()

        /**
         * Returns the first row matching both ids, or null when the query finds nothing.
         */
        fun fetchByGroupIdAndMemberImId(context: Context,groupId: String, memberIMId: String): InquiryGroupInfo? =
                getDaoSession(context).inquiryGroupInfoDao.queryBuilder()
                .where(
                        InquiryGroupInfoDao.Properties.GroupId.eq(groupId), InquiryGroupInfoDao.Properties.MemberImId.eq(memberIMId)
                ).list()?.let { if (it.isNotEmpty()) it[0] else null }

        /**
         * Deletes the row that matches the passed entity's key; no query by group or member id is
         * run.
         */
        fun deleteByGroupIdAndMemberImId(context: Context, inquiryGroupInfo: InquiryGroupInfo) {
            getDaoSession(context).inquiryGroupInfoDao.delete(inquiryGroupInfo)
        }
    }
}
