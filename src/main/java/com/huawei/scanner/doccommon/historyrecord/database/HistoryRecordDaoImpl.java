/*
 * Reads and writes rows of the history_record table through Room's lower-level APIs. The
 * constructor builds two reusable statements over the given database: an insert adapter that binds
 * each entity field to one of ten placeholders, turning the photo path list into a string, and a
 * shared delete keyed by recordId. Each query acquires a pooled RoomSQLiteQuery, maps cursor rows
 * back to entities with the same converter, and closes the cursor and releases the query in a
 * finally block. Each write runs in a transaction that is marked successful only after the
 * statement returns.
 */
package com.huawei.scanner.doccommon.historyrecord.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.base.util.StringListConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HistoryRecordDaoImpl implements HistoryRecordDao {

    /**
     * The database that every query, transaction and statement in this class runs against.
     */
    private final RoomDatabase database;

    /**
     * Compiled once per DAO, with the bind method below supplying the values for each insert.
     */
    private final EntityInsertionAdapter<HistoryRecordEntity> insertAdapter;

    /**
     * Shared by the insert and read paths so that the photo path list round-trips through the same
     * string form.
     */
    private final StringListConverter converter = new StringListConverter();

    /**
     * A single compiled DELETE reused across calls, with acquire and release guarding it while it
     * is in use.
     */
    private final SharedSQLiteStatement deleteAdapter;

    public HistoryRecordDaoImpl(final RoomDatabase database) {
        this.database = database;
        // The adapter calls bind once per entity, on a statement already compiled from
        // createQuery.
        insertAdapter = new EntityInsertionAdapter<HistoryRecordEntity>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert that clashes on a unique or primary key replace the
                // existing row instead of failing. The column order fixes the placeholder numbers
                // 1 to 10 used in bind.
                return "INSERT OR REPLACE INTO `history_record` (`recordId`,`recordSrcMode`,`recordTitle`,`recordTime`,`recordType`,`recordPage`,`recordThumbnail`,`recordPath`,`recordUri`,`recordPhotoPathList`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final HistoryRecordEntity value) {
                // Each nullable string field is bound as SQL NULL when it is null, rather than
                // passing null to bindString.
                if (value.getRecordId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getRecordId());
                }
                if (value.getRecordSrcMode() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getRecordSrcMode());
                }
                if (value.getRecordTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getRecordTitle());
                }
                if (value.getRecordTime() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getRecordTime());
                }
                if (value.getRecordType() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getRecordType());
                }
                // recordPage is a primitive int, so it is always bound as a number and never as
                // NULL.
                statement.bindLong(6, value.getRecordPage());
                if (value.getRecordThumbnail() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getRecordThumbnail());
                }
                if (value.getRecordPath() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getRecordPath());
                }
                if (value.getRecordUri() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getRecordUri());
                }
                // The list is stored as one string in column 10, and a null result from the
                // converter is stored as NULL.
                final String tmp = converter.toJson(value.getRecordPhotoPathList());
                if (tmp == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, tmp);
                }
            }
        };
        deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Placeholder 1 is bound by deleteById on each call.
                final String query = "DELETE FROM history_record WHERE recordId = ?";
                return query;
            }
        };
    }

    // This DAO needs no type converters.
    public static List<Class<?>> emptyClassList() {
        return Collections.<Class<?>>emptyList();
    }

    @Override
    public List<HistoryRecordEntity> getAllRecords() {
        // Full-table read with no ORDER BY, so rows come back in whatever order SQLite returns
        // them.
        final String _sql = "SELECT * FROM history_record";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room rejects this blocking call while a suspending transaction is in progress.
        database.assertNotSuspendingTransaction();
        // With false the cursor is used as returned, and null means there is no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are looked up once before the loop, and a missing column throws
            // instead of yielding -1.
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
            final int _cursorIndexOfRecordSrcMode = CursorUtil.getColumnIndexOrThrow(_cursor, "recordSrcMode");
            final int _cursorIndexOfRecordTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTitle");
            final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
            final int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "recordType");
            final int _cursorIndexOfRecordPage = CursorUtil.getColumnIndexOrThrow(_cursor, "recordPage");
            final int _cursorIndexOfRecordThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "recordThumbnail");
            final int _cursorIndexOfRecordPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recordPath");
            final int _cursorIndexOfRecordUri = CursorUtil.getColumnIndexOrThrow(_cursor, "recordUri");
            final int _cursorIndexOfRecordPhotoPathList = CursorUtil.getColumnIndexOrThrow(_cursor, "recordPhotoPathList");
            // Pre-sized to the row count, so an empty table gives an empty list, never null.
            final List<HistoryRecordEntity> _result = new ArrayList<HistoryRecordEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and
            // returns false after the last.
            while (_cursor.moveToNext()) {
                final HistoryRecordEntity _item;
                _item = new HistoryRecordEntity();
                final String _tmpRecordId;
                // Each text column is checked with isNull first, so SQL NULL becomes a null field
                // instead of depending on what getString returns.
                if (_cursor.isNull(_cursorIndexOfRecordId)) {
                    _tmpRecordId = null;
                } else {
                    _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                }
                _item.setRecordId(_tmpRecordId);
                final String _tmpSrcMode;
                if (_cursor.isNull(_cursorIndexOfRecordSrcMode)) {
                    _tmpSrcMode = null;
                } else {
                    _tmpSrcMode = _cursor.getString(_cursorIndexOfRecordSrcMode);
                }
                _item.setRecordSrcMode(_tmpSrcMode);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfRecordTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfRecordTitle);
                }
                _item.setRecordTitle(_tmpTitle);
                final String _tmpTime;
                if (_cursor.isNull(_cursorIndexOfRecordTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getString(_cursorIndexOfRecordTime);
                }
                _item.setRecordTime(_tmpTime);
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfRecordType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfRecordType);
                }
                _item.setRecordType(_tmpType);
                final int _tmpPage;
                // The page is read directly as an int with no null check.
                _tmpPage = _cursor.getInt(_cursorIndexOfRecordPage);
                _item.setRecordPage(_tmpPage);
                final String _tmpThumbnail;
                if (_cursor.isNull(_cursorIndexOfRecordThumbnail)) {
                    _tmpThumbnail = null;
                } else {
                    _tmpThumbnail = _cursor.getString(_cursorIndexOfRecordThumbnail);
                }
                _item.setRecordThumbnail(_tmpThumbnail);
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfRecordPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfRecordPath);
                }
                _item.setRecordPath(_tmpPath);
                final String _tmpUri;
                if (_cursor.isNull(_cursorIndexOfRecordUri)) {
                    _tmpUri = null;
                } else {
                    _tmpUri = _cursor.getString(_cursorIndexOfRecordUri);
                }
                _item.setRecordUri(_tmpUri);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfRecordPhotoPathList)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfRecordPhotoPathList);
                }
                // A NULL column reaches the converter as null, and whatever it returns becomes the
                // entity's list.
                _item.setRecordPhotoPathList(converter.fromJson(_tmp));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on success and on any exception, closing the cursor and returning the query
            // object to its pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insert(final HistoryRecordEntity record) {
        // Same blocking-call check as the reads.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the row id SQLite assigns to the inserted or replacing row.
            final long _result = insertAdapter.insertAndReturnId(record);
            // Without this call endTransaction rolls the insert back, so an exception from
            // insertAndReturnId discards it.
            database.setTransactionSuccessful();
            // The transaction is still open here, and the finally block commits it before the id
            // reaches the caller.
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int getCount() {
        // COUNT(*) yields one row even on an empty table; for example, zero stored records give a
        // single row holding 0.
        final String _sql = "SELECT COUNT(*) FROM history_record";
        // Zero arguments, because the statement has no placeholders to bind.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                // Fallback for a cursor with no row, which also returns 0.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public HistoryRecordEntity getFirst() {
        // Returns the row with the smallest recordId, or null when the table is empty.
        final String _sql = "SELECT * FROM history_record ORDER BY recordId ASC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Uses the same column lookups and per-column mapping as getAllRecords, applied to at
            // most one row.
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
            final int _cursorIndexOfRecordSrcMode = CursorUtil.getColumnIndexOrThrow(_cursor, "recordSrcMode");
            final int _cursorIndexOfRecordTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTitle");
            final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
            final int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "recordType");
            final int _cursorIndexOfRecordPage = CursorUtil.getColumnIndexOrThrow(_cursor, "recordPage");
            final int _cursorIndexOfRecordThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "recordThumbnail");
            final int _cursorIndexOfRecordPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recordPath");
            final int _cursorIndexOfRecordUri = CursorUtil.getColumnIndexOrThrow(_cursor, "recordUri");
            final int _cursorIndexOfRecordPhotoPathList = CursorUtil.getColumnIndexOrThrow(_cursor, "recordPhotoPathList");
            final HistoryRecordEntity _result;
            // LIMIT 1 allows at most one row, so only moveToFirst is needed.
            if (_cursor.moveToFirst()) {
                _result = new HistoryRecordEntity();
                final String _tmpRecordId;
                if (_cursor.isNull(_cursorIndexOfRecordId)) {
                    _tmpRecordId = null;
                } else {
                    _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                }
                _result.setRecordId(_tmpRecordId);
                final String _tmpSrcMode;
                if (_cursor.isNull(_cursorIndexOfRecordSrcMode)) {
                    _tmpSrcMode = null;
                } else {
                    _tmpSrcMode = _cursor.getString(_cursorIndexOfRecordSrcMode);
                }
                _result.setRecordSrcMode(_tmpSrcMode);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfRecordTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfRecordTitle);
                }
                _result.setRecordTitle(_tmpTitle);
                final String _tmpTime;
                if (_cursor.isNull(_cursorIndexOfRecordTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getString(_cursorIndexOfRecordTime);
                }
                _result.setRecordTime(_tmpTime);
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfRecordType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfRecordType);
                }
                _result.setRecordType(_tmpType);
                final int _tmpPage;
                _tmpPage = _cursor.getInt(_cursorIndexOfRecordPage);
                _result.setRecordPage(_tmpPage);
                final String _tmpThumbnail;
                if (_cursor.isNull(_cursorIndexOfRecordThumbnail)) {
                    _tmpThumbnail = null;
                } else {
                    _tmpThumbnail = _cursor.getString(_cursorIndexOfRecordThumbnail);
                }
                _result.setRecordThumbnail(_tmpThumbnail);
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfRecordPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfRecordPath);
                }
                _result.setRecordPath(_tmpPath);
                final String _tmpUri;
                if (_cursor.isNull(_cursorIndexOfRecordUri)) {
                    _tmpUri = null;
                } else {
                    _tmpUri = _cursor.getString(_cursorIndexOfRecordUri);
                }
                _result.setRecordUri(_tmpUri);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfRecordPhotoPathList)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfRecordPhotoPathList);
                }
                _result.setRecordPhotoPathList(converter.fromJson(_tmp));
            } else {
                // For an empty table the caller receives null and must handle it.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteById(final String recordId) {
        database.assertNotSuspendingTransaction();
        // acquire returns the shared compiled statement when it is free, and releasing it in
        // finally lets later calls reuse it.
        final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
        // A null id binds NULL, and since recordId = NULL is never true in SQL, no row is deleted
        // and 0 is returned.
        if (recordId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, recordId);
        }
        // Binding happens before the transaction starts, and only the update itself runs inside
        // it.
        database.beginTransaction();
        try {
            // Returns the number of rows removed: 0 if no id matched, otherwise one per matching
            // row.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            // The transaction ends before the statement is released, and both steps run even if
            // the delete throws.
            database.endTransaction();
            deleteAdapter.release(_stmt);
        }
    }
}
