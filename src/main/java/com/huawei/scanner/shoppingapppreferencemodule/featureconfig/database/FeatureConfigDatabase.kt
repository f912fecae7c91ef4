/*
 * Opens one shared Room database on the file "feature_room_db.db", which holds the feature table,
 * and hands out its DAO. getFeatureConfigDao goes through getDatabase, which creates the instance
 * lazily under a lock by calling buildDatabase. If building throws a RuntimeException, callers get
 * a NullFeatureConfigDao whose lookups return null. Files created at version 1 are upgraded by
 * migration1To2, and main-thread queries are allowed.
 */
package com.huawei.scanner.shoppingapppreferencemodule.featureconfig.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.huawei.base.log.Logger
import com.huawei.base.util.JsonIntListConverter
import com.huawei.base.util.SafeLabelUtil
import com.huawei.base.util.StringListConverter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.featureconfig.model.FeatureEntity
import org.koin.core.component.KoinComponent

/** 房间数据库类. */
@Database(
    entities =
        [
            FeatureEntity::class,
        ],
    version = 2
)
/**
 * Room stores the list fields of entities as text through these converters.
 */
@TypeConverters(JsonIntListConverter::class, StringListConverter::class)
abstract class FeatureConfigDatabase : RoomDatabase(), KoinComponent {
    companion object {
        /**
         * Volatile, so a thread reading without the lock sees a fully assigned instance.
         */
        @Volatile
        private var instance: FeatureConfigDatabase? = null

        internal val migration1To2 =
            object : Migration(1, 2) {
                // Adds three NOT NULL list columns to rows already stored. Each column needs a
                // default, taken from an empty list's string form.
                override fun migrate(database: SupportSQLiteDatabase) {
                    // 添加新的配置字段到 feature 表
                    database.execSQL("ALTER TABLE feature ADD COLUMN availableRuleList TEXT NOT NULL DEFAULT ${emptyList<String>()}")
                    database.execSQL("ALTER TABLE feature ADD COLUMN availableDeviceNameList TEXT NOT NULL DEFAULT ${emptyList<String>()}")
                    database.execSQL("ALTER TABLE feature ADD COLUMN availableRomVerList TEXT NOT NULL DEFAULT ${emptyList<String>()}")
                }
            }

        private fun buildDatabase(): FeatureConfigDatabase? {
            var database: FeatureConfigDatabase? = null
            try {
                database =
                    Room.databaseBuilder(
                            BaseAppUtil.getAppContext(),
                            FeatureConfigDatabase::class.java,
                            "feature_room_db.db"
                        )
                        .allowMainThreadQueries()
                        .addMigrations(migration1To2)
                        .build()
                // Reading writableDatabase opens the file now, inside the try. Creation or
                // migration errors are therefore caught here and not on the first query. The S2
                // label is then applied to the resulting path.
                database.openHelper.writableDatabase.path?.let {
                    SafeLabelUtil.applyS2Label(BaseAppUtil.getAppContext(), it)
                }
            } catch (e: RuntimeException) {
                // The database is dropped on failure, so getDatabase stores null and tries
                // building again on its next call.
                Logger.logError("FeatureConfigDatabase", "dao is null")
                database = null
            }
            return database
        }

        private fun getDatabase(): FeatureConfigDatabase? {
            // Double-checked locking: the unlocked read covers the built case, and the second read
            // under the lock stops two threads from both building.
            var dbRef = instance
            if (dbRef == null) {
                synchronized(this) {
                    dbRef = instance
                    if (dbRef == null) {
                        dbRef = buildDatabase()
                        instance = dbRef
                    }
                }
            }
            return dbRef
        }

        fun getFeatureConfigDao(): FeatureConfigDao {
            // Falls back to the null DAO so callers never receive null.
            return getDatabase()?.featureConfigDao() ?: NullFeatureConfigDao()
        }
    }

    abstract fun featureConfigDao(): FeatureConfigDao
}
