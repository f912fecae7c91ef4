package com.huawei.scanner.basicmodule.util.opsreport;

import androidx.room.a0;
import androidx.room.i0;
import androidx.room.q0;
import androidx.room.s0;
import androidx.room.y0.a_2;
import androidx.room.y0.b;
import androidx.room.z0.c_2;
import androidx.room.z0.f_2;

import c.s.a.g_2;
import c.s.a.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation for one table, ha_report_cache. Schema, identity hash and validation must
 * change together.
 */
public final class ReportDatabase_Impl extends ReportDatabase {
    private volatile ReportDao daoInstance;

    @Override
    public ReportDao reportDao() {
        // Double-checked lazy init. The volatile field lets this unlocked read see a fully built
        // DAO, and the second check under the lock stops two threads from each creating one.
        if (this.daoInstance != null) {
            return this.daoInstance;
        }
        ReportDao obj;
        synchronized (this) {
            if (this.daoInstance == null) {
                this.daoInstance = new ReportDaoImpl(this);
            }
            obj = this.daoInstance;
        }
        return obj;
    }

    @Override
    protected i0 e() {
        // Invalidation tracking covers only ha_report_cache. There are no views or shadow tables.
        return new i0(this, new HashMap(0), new HashMap(0), "ha_report_cache");
    }

    @Override
    protected h_2 f(a0 config) {
        return config.a.a(h_2.b.a(config.b).c(config.c).b(new s0(config, new s0.a_2(1) {

            @Override
            public void a(g_2 _db) {
                // These columns must match the column info built in g(), otherwise validation on
                // open reports a mismatch.
                _db.L("CREATE TABLE IF NOT EXISTS `ha_report_cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventId` TEXT NOT NULL, `eventMsg` TEXT NOT NULL)");
                _db.L("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash string passed to the s0 constructor below.
                _db.L("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6ffa97cdd997e36ea28b86ff4c72efc5')");
            }

            @Override
            public void b(g_2 _db) {
                g_2 _db2 = _db;
                // The table is dropped before the callbacks run, so callbacks see the database
                // without it.
                _db2.L("DROP TABLE IF EXISTS `ha_report_cache`");
                if (ReportDatabase_Impl.this.g != null) {
                    int _size = ReportDatabase_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((q0.b) ReportDatabase_Impl.this.g.get(_i)).b(_db2);
                    }
                }
            }

            @Override
            protected void c(g_2 _db) {
                g_2 _db2 = _db;
                if (ReportDatabase_Impl.this.g != null) {
                    int _size = ReportDatabase_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((q0.b) ReportDatabase_Impl.this.g.get(_i)).a(_db2);
                    }
                }
            }

            @Override
            public void d(g_2 _db) {
                g_2 _db2 = _db;
                // The opened database is stored before t() and the callbacks run, so both see it
                // set.
                ReportDatabase_Impl.this.a = _db2;
                ReportDatabase_Impl.this.t(_db2);
                if (ReportDatabase_Impl.this.g != null) {
                    int _size = ReportDatabase_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((q0.b) ReportDatabase_Impl.this.g.get(_i)).c(_db2);
                    }
                }
            }

            @Override
            public void e(g_2 _db) {
            }

            @Override
            public void f(g_2 _db) {
                c_2.a(_db);
            }

            @Override
            protected s0.b g(g_2 _db) {
                HashMap<String, f_2.a_2> _columnsHaReportCache = new HashMap<>(3);
                // All three columns are NOT NULL, and id alone forms the primary key at position
                // 1.
                _columnsHaReportCache.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsHaReportCache.put("eventId", new f_2.a_2("eventId", "TEXT", true, 0, null, 1));
                _columnsHaReportCache.put("eventMsg", new f_2.a_2("eventMsg", "TEXT", true, 0, null, 1));
                f_2 _infoHaReportCache = new f_2("ha_report_cache", _columnsHaReportCache, new HashSet(0), new HashSet(0));
                f_2 _existingHaReportCache = f_2.a(_db, "ha_report_cache");
                // On a mismatch, the message carries both the expected and the found table info to
                // aid diagnosis.
                if (_infoHaReportCache.equals(_existingHaReportCache)) {
                    return new s0.b(true, null);
                }
                return new s0.b(false, "ha_report_cache(com.huawei.scanner.basicmodule.util.opsreport.ReportEntity).\n Expected:\n" + _infoHaReportCache + "\n Found:\n" + _existingHaReportCache);
            }
        }, "6ffa97cdd997e36ea28b86ff4c72efc5", "5035b89ff03136c6b850794b85ed83bd")).a());
    }

    @Override
    public List<b> h(Map<Class<? extends a_2>, a_2> autoMigrationSpecs) {
        // There are no auto migrations, so the list is empty.
        return Arrays.asList(new b[0]);
    }

    @Override
    public Set<Class<? extends a_2>> m() {
        return new HashSet();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> o() {
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // The DAO declares no type converter dependencies.
        _typeConvertersMap.put(ReportDao.class, ReportDaoImpl.getDependencies());
        return _typeConvertersMap;
    }
}
