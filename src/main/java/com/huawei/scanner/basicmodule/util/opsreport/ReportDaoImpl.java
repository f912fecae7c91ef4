package com.huawei.scanner.basicmodule.util.opsreport;

import android.database.Cursor;

import androidx.room.c0;
import androidx.room.d0;
import androidx.room.q0;
import androidx.room.t0;
import androidx.room.z0.b;
import androidx.room.z0.c_2;

import c.s.a.k;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes ReportEntity rows in ha_report_cache.
 */
public final class ReportDaoImpl implements ReportDao {
    private final q0 __db;
    private final c0<ReportEntity> __deletionAdapterOfReportEntity;
    private final d0<ReportEntity> __insertionAdapterOfReportEntity;

    public ReportDaoImpl(q0 database) {
        this.__db = database;
        this.__insertionAdapterOfReportEntity = new d0<ReportEntity>(database) {

            @Override
            public String d() {
                // nullif(?, 0) turns a record id of 0 into NULL, so SQLite assigns the next
                // autoincrement id. Example: an entity with id 0 gets a fresh id, while one with
                // id 7 is stored as 7. OR ABORT fails the statement on a conflicting id.
                return "INSERT OR ABORT INTO `ha_report_cache` (`id`,`eventId`,`eventMsg`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void g(k statement, ReportEntity value) {
                statement.c(1, value.getRecordId());
                // A null eventId or eventMsg binds SQL NULL. Both columns are NOT NULL, so the
                // insert then fails.
                if (value.getEventId() == null) {
                    statement.o(2);
                } else {
                    statement.b(2, value.getEventId());
                }
                if (value.getEventMsg() == null) {
                    statement.o(3);
                } else {
                    statement.b(3, value.getEventMsg());
                }
            }
        };
        this.__deletionAdapterOfReportEntity = new c0<ReportEntity>(database) {

            @Override
            public String d() {
                return "DELETE FROM `ha_report_cache` WHERE `id` = ?";
            }

            @Override
            public void g(k statement, ReportEntity value) {
                // Deletion matches on id only, and eventId and eventMsg are ignored.
                statement.c(1, value.getRecordId());
            }
        };
    }

    public static List<Class<?>> getDependencies() {
        return Collections.emptyList();
    }

    @Override // com.huawei.scanner.basicmodule.util.opsreport.ReportDao
    public long insertEvent(ReportEntity event) {
        this.__db.b();
        this.__db.c();
        try {
            // The insert runs between c() and g(). D() is reached only when it returns without
            // throwing.
            long longValue = this.__insertionAdapterOfReportEntity.h(event);
            this.__db.D();
            return longValue;
        } finally {
            // g() sits in finally so it runs even when the insert throws.
            this.__db.g();
        }
    }

    @Override // com.huawei.scanner.basicmodule.util.opsreport.ReportDao
    public List<ReportEntity> loadAllEvents() {
        t0 _statement = t0.a("SELECT * FROM ha_report_cache", 0);
        this.__db.b();
        Cursor _cursor = c_2.b(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = b.e(_cursor, "id");
            int _cursorIndexOfEventId = b.e(_cursor, "eventId");
            int _cursorIndexOfEventMsg = b.e(_cursor, "eventMsg");
            // The list is sized from the row count so it does not regrow while filling.
            List<ReportEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // id is read with getInt. A NULL in a text column becomes a Java null.
                _result.add(new ReportEntity(_cursor.getInt(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfEventId) ? null : _cursor.getString(_cursorIndexOfEventId), _cursor.isNull(_cursorIndexOfEventMsg) ? null : _cursor.getString(_cursorIndexOfEventMsg)));
            }
            return _result;
        } finally {
            // The cursor and statement are released even if mapping a row throws.
            _cursor.close();
            _statement.v();
        }
    }

    @Override // com.huawei.scanner.basicmodule.util.opsreport.ReportDao
    public void deleteEvents(List<ReportEntity> eventList) {
        this.__db.b();
        this.__db.c();
        try {
            // Every entity in the list is deleted inside the same c()/g() span.
            this.__deletionAdapterOfReportEntity.h(eventList);
            this.__db.D();
        } finally {
            this.__db.g();
        }
    }
}
