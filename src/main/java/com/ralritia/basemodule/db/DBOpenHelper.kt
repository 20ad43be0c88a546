package com.ralritia.basemodule.db

import android.content.Context
import com.ralritia.basemodule.greendao.db.generate.DaoMaster
import org.greenrobot.greendao.database.Database

/**
 * Opens the user's database. The tables hold only cached IM and search data that the app fetches
 * again, so an older schema is dropped and created anew.
 */
class DBOpenHelper(context: Context, name: String) : DaoMaster.OpenHelper(context, name) {
    override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
        DaoMaster.dropAllTables(db, true)
        onCreate(db)
    }
}
