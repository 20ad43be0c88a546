/*
 * Saves, finds, deletes and lists content drafts in the current user's database through
 * DBManager's shared session. Lookups and deletion use the draft's Id property, and a null id
 * finds nothing and deletes nothing.
 */
package com.ralritia.basemodule.basedata

import android.content.Context
import com.ralritia.basemodule.greendao.db.generate.ContentDraftEntityDao
import com.ralritia.basemodule.greendao.db.generate.DaoSession

class ImageDraftHelper {

    companion object {

        private var daoSession: DaoSession? = null

        fun getDaoSession(context: Context): DaoSession {
            return DBManager.getDaoSession(context)
        }

        //保存图文草稿
        fun saveImageDraft(context: Context, imageDraft: ContentDraftEntity) {
            var daoSession = getDaoSession(context)
            val imUserInfoDao = daoSession.contentDraftEntityDao
            imUserInfoDao?.insertOrReplace(imageDraft)
        }

        //删除图文草稿
        fun deleteImageDraft(context: Context, id: String?) {
            var daoSession = getDaoSession(context)
            val imUserInfoDao = daoSession.contentDraftEntityDao
            // Deletion first loads the matching entity and then deletes that row, so an unknown or
            // null id does nothing.
            fetchUserInfoFromDao(context,id)?.let { imUserInfoDao?.delete(it) }
        }

        //查询图文草稿
        fun fetchUserInfoFromDao(context: Context, id: String?): ContentDraftEntity? {
            // A null id returns null early, before the session is fetched.
            if(id == null) return null
            var daoSession = getDaoSession(context)
            val imUserInfoDao = daoSession.contentDraftEntityDao
            val allContent = imUserInfoDao
                .queryBuilder()
                .where(ContentDraftEntityDao.Properties.Id.eq(id))
                .list()
            return if (allContent != null && allContent.size > 0) allContent[0] else null
        }

        //获取所有的图文草稿
        fun fetchAllDraft(context: Context): ArrayList<ContentDraftEntity>?{
            var daoSession = getDaoSession(context)
            val imUserInfoDao = daoSession.contentDraftEntityDao
            val allContent = imUserInfoDao
                .queryBuilder()
                .list()
            // An empty table gives null rather than an empty list, so callers must check for null;
            // otherwise the query result is cast to ArrayList.
            return if (allContent != null && allContent.size > 0) allContent as ArrayList<ContentDraftEntity> else null
        }


    }
}
