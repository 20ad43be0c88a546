/*
 * Read and write helpers for friend users, groups and group memberships, all going through the
 * shared greenDAO session from DBManager. Each call fetches that session again, so every read and
 * write goes to the current user's database. Batch saves wrap their inserts in one transaction,
 * and saveGroupInfos first clears the group table. Single-row lookups return the first match or
 * null, list queries return a possibly empty list, and the contain and count checks compare a row
 * count with zero.
 */
package com.ralritia.basemodule.basedata

import android.content.Context
import com.ralritia.basemodule.greendao.db.generate.DaoSession
import com.ralritia.basemodule.greendao.db.generate.IMGroupInfoDao
import com.ralritia.basemodule.greendao.db.generate.IMGroupUserInfoDao
import com.ralritia.basemodule.greendao.db.generate.IMUserInfoDao

class ImUserInfoDaoHelper {

    companion object {

        private var daoSession: DaoSession? = null

        /**
         * Delegates to DBManager, so the first call from any helper opens the database and later
         * calls reuse the cached session.
         */
        fun getDaoSession(context: Context): DaoSession {
            return DBManager.getDaoSession(context)
        }

        //保存好友个人信息
        fun saveImUserInfo(context: Context, imUserInfo: IMUserInfo) {
            var daoSession = getDaoSession(context)
            val dao = daoSession.imUserInfoDao
            // insertOrReplace overwrites a row with the same key instead of failing, so saving the
            // same friend twice leaves one row.
            dao?.insertOrReplace(imUserInfo)
        }
        //保存多个好友个人信息
        fun saveImUserInfos(context: Context,  imUserInfos: ArrayList<IMUserInfo>) {
            var daoSession = getDaoSession(context)
            val dao = daoSession.imUserInfoDao
            dao?.apply {
                // runInTx commits all inserts together; if one throws, the transaction is rolled
                // back and the exception propagates, so none of the batch is stored.
                session?.runInTx {
                    for (imInfo in imUserInfos) {
                        // Fetches the session again for each item; DBManager returns the same
                        // cached session, so each insert joins the open transaction.
                        getDaoSession(context).imUserInfoDao.insertOrReplace(imInfo)
                    }
                }
            }
        }

        //保存群信息
        fun saveGroupInfo(context: Context, imGroupInfo: IMGroupInfo) {
            var daoSession = getDaoSession(context)
            val groupInfoDao = daoSession.imGroupInfoDao
            groupInfoDao?.insertOrReplace(imGroupInfo)
        }

        //保存多个群信息
        fun saveGroupInfos(context: Context,  imGroupInfos: ArrayList<IMGroupInfo>) {
            // Deleting all groups first makes this a full replacement: groups missing from the new
            // list are dropped, and an empty list leaves the table empty.
            deleteGroupInfos(context)
            var daoSession = getDaoSession(context)
            val groupInfoDao = daoSession.imGroupInfoDao
            groupInfoDao?.apply {
                session?.runInTx {
                    for (imInfo in imGroupInfos) {
                        getDaoSession(context).imGroupInfoDao.insertOrReplace(imInfo)
                    }
                }
            }
        }

        /**
         * deleteAll removes every group row, whatever its IsJoined value.
         */
        fun deleteGroupInfos(context: Context) {
            var daoSession = getDaoSession(context)
            val groupInfoDao = daoSession.imGroupInfoDao
            groupInfoDao?.apply {
                deleteAll()
            }
        }

        fun saveUserInGroupDao(
            context: Context,
            imUsersInGroupInfos: ArrayList<IMGroupUserInfo>
        ) {
            var daoSession = getDaoSession(context)
            val groupUserInfoDao = daoSession.imGroupUserInfoDao
            groupUserInfoDao?.apply {
                session?.runInTx {
                    for (imInfo in imUsersInGroupInfos) {
                        // Uses the session's generic insertOrReplace, which picks the DAO from the
                        // entity's class.
                        getDaoSession(context).insertOrReplace(imInfo)
                    }
                }
            }
        }

        //查询群信息
        fun fetchGroupInfoFromDao(context: Context, imGroupId: String): IMGroupInfo? {
            var daoSession = getDaoSession(context)
            val groupInfoDao = daoSession.imGroupInfoDao
            val imGroupInfos = groupInfoDao
                .queryBuilder()
                .where(IMGroupInfoDao.Properties.ImGroupId.eq(imGroupId))
                .list()
            // When several rows share the group id, only the first is returned; no match gives
            // null.
            return if (imGroupInfos != null && imGroupInfos.size > 0) {
                imGroupInfos[0]
            } else {
                null
            }

        }

        //查询所有群信息
        fun fetchAllInfoGroup(context: Context): List<IMGroupInfo> {
            var daoSession = getDaoSession(context)
            val groupInfoDao = daoSession.imGroupInfoDao
            // Only groups whose IsJoined flag is true are returned, so stored groups with the flag
            // false are left out; the Elvis fallback gives an empty list.
            return groupInfoDao
                .queryBuilder()
                .where(IMGroupInfoDao.Properties.IsJoined.eq(true))
                .list() ?: ArrayList()
        }

        //查询好友信息
        fun fetchUserInfoFromDao(context: Context, imUserId: String): IMUserInfo? {
            var daoSession = getDaoSession(context)
            val imUserInfoDao = daoSession.imUserInfoDao
            val imUserInfos = imUserInfoDao
                .queryBuilder()
                .where(IMUserInfoDao.Properties.ImUserId.eq(imUserId))
                .list()
            return if (imUserInfos != null && imUserInfos.size > 0) imUserInfos[0] else null
        }

        /**
         * Both conditions must hold, so this finds one user's membership in one group; the first
         * match is returned, or null when there is none.
         */
        fun fetchUserInfoGroupDao(context: Context, imGroupId: String, imUserId: String): IMGroupUserInfo? {
            var daoSession = getDaoSession(context)
            val groupUserInfoDao = daoSession.imGroupUserInfoDao
            val imGroupUsers = groupUserInfoDao
                .queryBuilder()
                .where(
                    IMGroupUserInfoDao.Properties.ImGroupId.eq(imGroupId),
                    IMGroupUserInfoDao.Properties.ImUserId.eq(imUserId)
                )
                .list()
            return if (imGroupUsers != null && imGroupUsers.size > 0) {
                imGroupUsers[0]
            } else null

        }

        fun fetchAllUserInfosInGroupFromDao(context: Context, imGroupId: String)
                : List<IMGroupUserInfo> {
            var daoSession = getDaoSession(context)
            val groupUserInfoDao = daoSession.imGroupUserInfoDao
            // Returns every membership row stored for the group, or an empty list when there are
            // none.
            return groupUserInfoDao.queryBuilder()
                .where(IMGroupUserInfoDao.Properties.ImGroupId.eq(imGroupId))
                .list() ?: ArrayList()
        }

        fun containImGroupInfo(context: Context, imGroupId: String): Boolean {
            var daoSession = getDaoSession(context)
            val groupInfoDao = daoSession.imGroupInfoDao
            val count = groupInfoDao.queryBuilder()
                .where(IMGroupInfoDao.Properties.ImGroupId.eq(imGroupId)).count()
            // count() runs a COUNT query without loading entities; any count above zero means the
            // group is stored.
            return count != 0L
        }

        fun containImUserIdInfo(context: Context, imUserId: String): Boolean {
            var daoSession = getDaoSession(context)
            val userInfoDao = daoSession.imUserInfoDao
            val count = userInfoDao.queryBuilder()
                .where(IMUserInfoDao.Properties.ImUserId.eq(imUserId)).count()
            return count != 0L
        }

        fun containUserFromFriends(context: Context, imUserId: String): Boolean {
            var daoSession = getDaoSession(context)
            val userInfoDao = daoSession.imUserInfoDao
            // unique() returns null when nothing matches but throws when more than one row
            // matches, unlike the count used in containImUserIdInfo.
            val match = userInfoDao.queryBuilder()
                .where(IMUserInfoDao.Properties.ImUserId.eq(imUserId)).unique()
            return match != null
        }

        /**
         * Returns true when at least one membership row matches both the group id and the user id.
         */
        fun countImUserInGroupInfo(context: Context, imGroupId: String, imUserId: String): Boolean {
            var daoSession = getDaoSession(context)
            val groupUserInfoDao = daoSession.imGroupUserInfoDao
            val count = groupUserInfoDao.queryBuilder()
                .where(IMGroupUserInfoDao.Properties.ImGroupId.eq(imGroupId),
                    IMGroupUserInfoDao.Properties.ImUserId.eq(imUserId))
                .count()
            return count != 0L
        }
    }
}
