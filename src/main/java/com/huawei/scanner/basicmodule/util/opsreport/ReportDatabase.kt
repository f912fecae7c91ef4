/*
 * Room database holding the ReportEntity table, exposed as a process-wide singleton through
 * getDatabase. The first call builds it in the app context under a fixed file name and allows
 * queries on the main thread. It then passes the database file path to applyS2Label.
 */
package com.huawei.scanner.basicmodule.util.opsreport

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.huawei.base.util.SafeLabelUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

@Database(
    entities = [ReportEntity::class],
    version = 1
)
abstract class ReportDatabase() : RoomDatabase() {
    abstract fun reportDao(): ReportDao

    companion object {
        @Volatile
        private var INSTANCE: ReportDatabase? = null

        private fun buildDatabase(): ReportDatabase {
            val database = Room.databaseBuilder(
                BaseAppUtil.getAppContext(),
                ReportDatabase::class.java, "report_room_db.db"
            ).allowMainThreadQueries().build()

            // Reading writableDatabase opens the database immediately, so its file path exists for
            // the label call. A null path skips the labelling.
            database.openHelper.writableDatabase.path?.let { SafeLabelUtil.applyS2Label(BaseAppUtil.getAppContext(), it) }

            return database
        }

        /**
         * 判断本地是否已经有实例化数据库对象否则
         * 实例化数据库对象
         */
        fun getDatabase(): ReportDatabase {
            // Uses double-checked locking. The volatile field is read once without the lock and
            // re-read inside it, so two threads that both pass the first check still build only
            // one database.
            var instance = INSTANCE
            if (instance == null) {
                synchronized(this) {
                    instance = INSTANCE
                    if (instance == null) {
                        instance = buildDatabase()
                        INSTANCE = instance
                    }
                }
            }
            return instance as ReportDatabase
        }
    }
}
