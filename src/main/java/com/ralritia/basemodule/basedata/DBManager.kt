/*
 * Lazily opens one greenDAO database per user and caches its DaoSession for the whole process. The
 * file name is the id from BaseApplication plus "_health.db", so id 42 gives "42_health.db".
 */
package com.ralritia.basemodule.basedata

import android.content.Context
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.db.DBOpenHelper
import com.ralritia.basemodule.greendao.db.generate.DaoMaster
import com.ralritia.basemodule.greendao.db.generate.DaoSession

object DBManager {

    private var mDaoSession: DaoSession? = null
    private var userId: String? = null

    fun getDaoSession(context: Context): DaoSession {
        // The user id is read only when the session is first created, so destory() must be called
        // before the next getDaoSession to switch to another user's file.
        if (mDaoSession == null) {
            val application = context.applicationContext as BaseApplication
            userId = application.mUserInfoRes.id.toString()
            val helper = DBOpenHelper(context, "${userId}_health.db")
            val db = helper.writableDatabase
            val mDaoMaster = DaoMaster(db)
            mDaoSession = mDaoMaster.newSession()
        }
        return mDaoSession!!
    }

    fun destory() {
        mDaoSession = null
    }
}
