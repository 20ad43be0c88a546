package com.ralritia.basemodule.db

import android.content.Context
import com.ralritia.basemodule.greendao.db.generate.DaoMaster
import org.greenrobot.greendao.database.Database

/**
 * Opens the user's database. An upgrade adds the tables that a newer schema brings and keeps the
 * rows of the others, such as the user's drafts.
 */
class DBOpenHelper(context: Context, name: String) : DaoMaster.OpenHelper(context, name) {
    override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
        DaoMaster.createAllTables(db, true)
    }
}
