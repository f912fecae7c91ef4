package com.huawei.scanner.shoppingapppreferencemodule.featureconfig.database;

import androidx.room.a0;
import androidx.room.i0;
import androidx.room.q0;
import androidx.room.s0;

import c.s.a.g_2;
import c.s.a.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room-generated implementation of the feature configuration database.
 */
@SuppressWarnings({"PMD.AvoidDuplicateLiterals"})
public final class FeatureConfigDatabase_Impl extends FeatureConfigDatabase {
    // Volatile so a thread that skips the lock in getFeatureConfigDao sees a fully built DAO,
    // never a partly constructed one.
    private volatile FeatureConfigDao featureDaoInstance;

    // Creates one DAO per database on first use. The unlocked check avoids locking once the DAO
    // exists; the second check inside the lock stops two threads that both saw null from building
    // two instances.
    @Override
    public FeatureConfigDao getFeatureConfigDao() {
        if (this.featureDaoInstance != null) {
            return this.featureDaoInstance;
        }
        synchronized (this) {
            if (this.featureDaoInstance == null) {
                this.featureDaoInstance = new FeatureConfigDaoImpl(this);
            }
            return this.featureDaoInstance;
        }
    }

    // Only the feature table is listed, with empty maps; any new table must be added here as well.
    @Override
    protected i0 e() {
        return new i0(this, new HashMap(0), new HashMap(0), "feature");
    }

    @Override
    protected h_2 f(a0 config) {
        // a() creates the feature table with name as its primary key, then the master table, then
        // writes the identity hash. The master table must exist before that insert runs.
        return config.a.a(h_2.b.a(config.b).c(config.c).b(new s0(config, new s0.a_2(2) {
            @Override // androidx.room.s0.a_2
            public void a(g_2 db) {
                db.L("CREATE TABLE IF NOT EXISTS `feature` (`name` TEXT NOT NULL, `available` TEXT NOT NULL, `blackLabelList` TEXT NOT NULL, `availablePkgList` TEXT NOT NULL, `availableRuleList` TEXT NOT NULL, `availableDeviceNameList` TEXT NOT NULL, `availableRomVerList` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`name`))");
                db.L("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first string passed after the callback below; change
                // both together.
                db.L("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '89bcaab6c748e306c07a9dcdb80dc63a')");
            }

            @Override // androidx.room.s0.a_2
            public void b(g_2 db) {
                // The table is dropped before any callback in g is notified.
                db.L("DROP TABLE IF EXISTS `feature`");
                if (FeatureConfigDatabase_Impl.this.g != null) {
                    int size = FeatureConfigDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((q0.b) FeatureConfigDatabase_Impl.this.g.get(i)).b(db);
                    }
                }
            }

            @Override // androidx.room.s0.a_2
            protected void c(g_2 db) {
                if (FeatureConfigDatabase_Impl.this.g != null) {
                    int size = FeatureConfigDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((q0.b) FeatureConfigDatabase_Impl.this.g.get(i)).a(db);
                    }
                }
            }

            @Override // androidx.room.s0.a_2
            public void d(g_2 db) {
                // Field a is assigned and t(db) is called before any callback in g runs.
                FeatureConfigDatabase_Impl.this.a = db;
                FeatureConfigDatabase_Impl.this.t(db);
                if (FeatureConfigDatabase_Impl.this.g != null) {
                    int size = FeatureConfigDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((q0.b) FeatureConfigDatabase_Impl.this.g.get(i)).c(db);
                    }
                }
            }

            @Override // androidx.room.s0.a_2
            public void e(g_2 db) {
            }

            @Override // androidx.room.s0.a_2
            public void f(g_2 db) {
                androidx.room.z0.c_2.a(db);
            }

            @Override // androidx.room.s0.a_2
            protected s0.b g(g_2 db) {
                // Eight entries, one per column in the CREATE TABLE statement in a(). They must
                // match it, or equals fails and this check returns false.
                Map<String, androidx.room.z0.f_2.a_2> columnsToRead = new HashMap<>(8);
                columnsToRead.put("name", new androidx.room.z0.f_2.a_2("name", "TEXT", true, 1, null, 1));
                columnsToRead.put("available", new androidx.room.z0.f_2.a_2("available", "TEXT", true, 0, null, 1));
                columnsToRead.put("blackLabelList", new androidx.room.z0.f_2.a_2("blackLabelList", "TEXT", true, 0, null, 1));
                columnsToRead.put("availablePkgList", new androidx.room.z0.f_2.a_2("availablePkgList", "TEXT", true, 0, null, 1));
                columnsToRead.put("availableRuleList", new androidx.room.z0.f_2.a_2("availableRuleList", "TEXT", true, 0, null, 1));
                columnsToRead.put("availableDeviceNameList", new androidx.room.z0.f_2.a_2("availableDeviceNameList", "TEXT", true, 0, null, 1));
                columnsToRead.put("availableRomVerList", new androidx.room.z0.f_2.a_2("availableRomVerList", "TEXT", true, 0, null, 1));
                columnsToRead.put("time", new androidx.room.z0.f_2.a_2("time", "INTEGER", true, 0, null, 1));
                Set<androidx.room.z0.f_2.b> foreignKeys = new HashSet<>(0);
                Set<androidx.room.z0.f_2.d_2> indices = new HashSet<>(0);
                androidx.room.z0.f_2 infoFeature = new androidx.room.z0.f_2("feature", columnsToRead, foreignKeys, indices);
                androidx.room.z0.f_2 existingFeature = androidx.room.z0.f_2.a(db, "feature");
                // On mismatch both the expected and found descriptions go into the message; on
                // success the message is null.
                if (!infoFeature.equals(existingFeature)) {
                    return new s0.b(false, "feature(com.huawei.scanner.shoppingapppreferencemodule.featureconfig.bean.FeatureEntity).\n Expected:\n" + infoFeature + "\n Found:\n" + existingFeature);
                }
                return new s0.b(true, null);
            }
        }, "89bcaab6c748e306c07a9dcdb80dc63a", "ce0ed67bb55dd004d586aa13a75fb511")).a());
    }

    // No automatic migrations are declared, and the specs map is not read.
    @Override // androidx.room.q0
    public List<androidx.room.y0.b> h(Map<Class<? extends androidx.room.y0.a_2>, androidx.room.y0.a_2> autoMigrationSpecsMap) {
        return Arrays.asList(new androidx.room.y0.b[0]);
    }

    // Returns a new empty set on every call.
    @Override // androidx.room.q0
    public Set<Class<? extends androidx.room.y0.a_2>> m() {
        return new HashSet();
    }

    // Maps the DAO to its dependency list, which is always empty.
    @Override // androidx.room.q0
    protected Map<Class<?>, List<Class<?>>> o() {
        Map<Class<?>, List<Class<?>>> typeConvertersMap = new HashMap<>();
        typeConvertersMap.put(FeatureConfigDao.class, FeatureConfigDaoImpl.getRequiredDependencies());
        return typeConvertersMap;
    }
}
