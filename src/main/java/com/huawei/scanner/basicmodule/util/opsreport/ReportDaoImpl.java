/*
 * Stores and reads cached report events in the ha_report_cache table through a RoomDatabase. The
 * constructor builds one insert adapter and one delete adapter bound to that database. insertEvent
 * and deleteEvents each wrap their adapter call in a database transaction. loadAllEvents runs a
 * plain SELECT and maps every row back to a ReportEntity. All three methods call
 * assertNotSuspendingTransaction first, and ReportDatabase_Impl hands out one shared instance of
 * this class.
 */
package com.huawei.scanner.basicmodule.util.opsreport;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReportDaoImpl implements ReportDao {
    /**
     * Database the adapters were built against; every query and transaction in this class goes
     * through it.
     */
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<ReportEntity> __deletionAdapterOfReportEntity;
    private final EntityInsertionAdapter<ReportEntity> __insertionAdapterOfReportEntity;

    public ReportDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfReportEntity = new EntityInsertionAdapter<ReportEntity>(database) {

            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next
                // AUTOINCREMENT key; any other id is inserted as given, and INSERT OR ABORT throws
                // on a clash. For example, an entity with id 0 gets a fresh key, while id 5 fails
                // if row 5 already exists.
                return "INSERT OR ABORT INTO `ha_report_cache` (`id`,`eventId`,`eventMsg`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ReportEntity value) {
                statement.bindLong(1, value.getId());
                // A null string is bound as SQL NULL; since the table declares eventId and
                // eventMsg NOT NULL, such a row makes the insert abort with a constraint error.
                if (value.getEventId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getEventId());
                }
                if (value.getEventMsg() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getEventMsg());
                }
            }
        };
        this.__deletionAdapterOfReportEntity = new EntityDeletionOrUpdateAdapter<ReportEntity>(database) {

            @Override
            public String createQuery() {
                // Rows are matched on id alone, so the entity's other fields play no part; an id
                // with no stored row deletes nothing.
                return "DELETE FROM `ha_report_cache` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ReportEntity value) {
                statement.bindLong(1, value.getId());
            }
        };
    }

    /**
     * ReportDao needs no type converters; ReportDatabase_Impl.getRequiredTypeConverters registers
     * this empty list for it.
     */
    public static List<Class<?>> getDependencies() {
        return Collections.emptyList();
    }

    /**
     * Returns the rowid from insertAndReturnId, which is the key SQLite picked when the entity's
     * id was 0. Inside a suspending transaction, assertNotSuspendingTransaction throws before
     * anything is written.
     */
    @Override // com.huawei.scanner.basicmodule.util.opsreport.ReportDao
    public long insertEvent(ReportEntity event) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The insert runs between beginTransaction() and endTransaction(). setTransactionSuccessful() is reached only when it returns without
            // throwing.
            long longValue = this.__insertionAdapterOfReportEntity.insertAndReturnId(event);
            this.__db.setTransactionSuccessful();
            return longValue;
        } finally {
            // endTransaction() sits in finally so it runs even when the insert throws.
            this.__db.endTransaction();
        }
    }

    /**
     * Reads every row with no ORDER BY, so list order is whatever SQLite returns; an empty table
     * yields an empty list, not null. The query has no bind arguments, hence acquire with 0.
     */
    @Override // com.huawei.scanner.basicmodule.util.opsreport.ReportDao
    public List<ReportEntity> loadAllEvents() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ha_report_cache", 0);
        this.__db.assertNotSuspendingTransaction();
        // false tells DBUtil not to copy the cursor into memory, and null passes no cancellation
        // signal.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Indexes are resolved once by name before the loop and throw if a column is absent,
            // so a missing column fails here rather than per row.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
            int _cursorIndexOfEventMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "eventMsg");
            List<ReportEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The isNull checks keep a NULL text column as null instead of reading it with
                // getString.
                _result.add(new ReportEntity(_cursor.getInt(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfEventId) ? null : _cursor.getString(_cursorIndexOfEventId), _cursor.isNull(_cursorIndexOfEventMsg) ? null : _cursor.getString(_cursorIndexOfEventMsg)));
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released on every path, including when
            // a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * An empty list still opens and commits a transaction but deletes nothing; entities whose ids
     * have no row are passed over by the DELETE.
     */
    @Override // com.huawei.scanner.basicmodule.util.opsreport.ReportDao
    public void deleteEvents(List<ReportEntity> eventList) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Every entity in the list is deleted inside the same beginTransaction()/endTransaction() span.
            this.__deletionAdapterOfReportEntity.handleMultiple(eventList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
