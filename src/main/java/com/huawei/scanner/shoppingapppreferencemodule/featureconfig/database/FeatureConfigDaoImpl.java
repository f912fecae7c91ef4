package com.huawei.scanner.shoppingapppreferencemodule.featureconfig.database;

import android.database.Cursor;

import androidx.room.d0;
import androidx.room.q0;
import androidx.room.t0;

import c.s.a.k;

import com.huawei.base.util.JsonIntListConverter;
import com.huawei.base.util.StringListConverter;
import com.huawei.scanner.featureconfig.model.FeatureEntity;

import java.util.Collections;
import java.util.List;

/**
 * Room-generated DAO implementation that stores and reads feature configuration entries.
 */
@SuppressWarnings({"PMD.AvoidDuplicateLiterals"})
public final class FeatureConfigDaoImpl implements FeatureConfigDao {
    // Handles blackLabelList only. getFeature reads the stored text back through this same
    // instance, so both directions share one format.
    private final JsonIntListConverter blackLabelConverter = new JsonIntListConverter();

    // One converter serves all four string-list columns, for both writing and reading.
    private final StringListConverter stringListConverter = new StringListConverter();

    private final q0 database;

    /**
     * Database operation class
     *
     * @param feature the feature configuration database
     */
    public FeatureConfigDaoImpl(q0 feature) {
        this.database = feature;
        new d0<FeatureEntity>(feature) {
            @Override
            public String d() {
                return "INSERT OR REPLACE INTO `feature` (`name`,`available`,`blackLabelList`,`availablePkgList`,`availableRuleList`,`availableDeviceNameList`,`availableRomVerList`,`time`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override // androidx.room.d0
            public void g(k statement, FeatureEntity value) {
                if (value.getName() == null) {
                    statement.o(1);
                } else {
                    statement.b(1, value.getName());
                }
                if (value.getAvailable() == null) {
                    statement.o(2);
                } else {
                    statement.b(2, value.getAvailable());
                }
                String _tmp = FeatureConfigDaoImpl.this.blackLabelConverter.intListToString(value.getBlackLabelList());
                if (_tmp == null) {
                    statement.o(3);
                } else {
                    statement.b(3, _tmp);
                }
                String _tmp_1 = FeatureConfigDaoImpl.this.stringListConverter.listToString(value.getAvailablePkgList());
                if (_tmp_1 == null) {
                    statement.o(4);
                } else {
                    statement.b(4, _tmp_1);
                }
                String _tmp_2 = FeatureConfigDaoImpl.this.stringListConverter.listToString(value.getAvailableRuleList());
                if (_tmp_2 == null) {
                    statement.o(5);
                } else {
                    statement.b(5, _tmp_2);
                }
                String _tmp_3 = FeatureConfigDaoImpl.this.stringListConverter.listToString(value.getAvailableDeviceNameList());
                if (_tmp_3 == null) {
                    statement.o(6);
                } else {
                    statement.b(6, _tmp_3);
                }
                String _tmp_4 = FeatureConfigDaoImpl.this.stringListConverter.listToString(value.getAvailableRomVerList());
                if (_tmp_4 == null) {
                    statement.o(7);
                } else {
                    statement.b(7, _tmp_4);
                }
                statement.c(8, value.getTime());
            }
        };
    }

    // Always empty; the database registers this list against the DAO class.
    public static List<Class<?>> getRequiredDependencies() {
        return Collections.emptyList();
    }

    // Returns the entity stored under name, or null when no row matches. Because name is the
    // primary key, LIMIT 1 never drops a second match.
    @Override // com.huawei.scanner.shoppingapppreferencemodule.featureconfig.database.FeatureConfigDao
    public FeatureEntity getFeature(String name) {
        List<String> concariListRules;
        List<String> concariListDeviceNames;
        List<String> concariListPkgs;
        List<Integer> concariListLabels;
        t0 _statement = t0.a("SELECT * FROM feature WHERE name = ? LIMIT 1", 1);
        if (name == null) {
            _statement.o(1);
        } else {
            _statement.b(1, name);
        }
        this.database.b();
        Cursor _cursor = androidx.room.z0.c_2.b(this.database, _statement, false, null);
        try {
            // Column positions are looked up by name once, so the reads below do not depend on the
            // column order of SELECT *.
            int _cursorIndexOfName = androidx.room.z0.b.e(_cursor, "name");
            int _cursorIndexOfAvailable = androidx.room.z0.b.e(_cursor, "available");
            int _cursorIndexOfBlackLabelList = androidx.room.z0.b.e(_cursor, "blackLabelList");
            int _cursorIndexOfAvailablePkgList = androidx.room.z0.b.e(_cursor, "availablePkgList");
            int _cursorIndexOfAvailableRuleList = androidx.room.z0.b.e(_cursor, "availableRuleList");
            int _cursorIndexOfAvailableDeviceNameList = androidx.room.z0.b.e(_cursor, "availableDeviceNameList");
            int _cursorIndexOfAvailableRomVerList = androidx.room.z0.b.e(_cursor, "availableRomVerList");
            int _cursorIndexOfTime = androidx.room.z0.b.e(_cursor, "time");
            FeatureEntity _result = null;
            // Only the first row is read. When there is no row, _result stays null.
            if (_cursor.moveToFirst()) {
                String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                String _tmpAvailable = _cursor.isNull(_cursorIndexOfAvailable) ? null : _cursor.getString(_cursorIndexOfAvailable);
                // List columns are stored as text and rebuilt into lists by the converter fields.
                String _tmp = _cursor.isNull(_cursorIndexOfBlackLabelList) ? null : _cursor.getString(_cursorIndexOfBlackLabelList);
                concariListLabels = this.blackLabelConverter.stringToIntList(_tmp);
                String _tmp_1 = _cursor.isNull(_cursorIndexOfAvailablePkgList) ? null : _cursor.getString(_cursorIndexOfAvailablePkgList);
                concariListPkgs = this.stringListConverter.stringToList(_tmp_1);
                String _tmp_2 = _cursor.isNull(_cursorIndexOfAvailableRuleList) ? null : _cursor.getString(_cursorIndexOfAvailableRuleList);
                concariListRules = this.stringListConverter.stringToList(_tmp_2);
                String _tmp_3 = _cursor.isNull(_cursorIndexOfAvailableDeviceNameList) ? null : _cursor.getString(_cursorIndexOfAvailableDeviceNameList);
                concariListDeviceNames = this.stringListConverter.stringToList(_tmp_3);
                String _tmp_4 = _cursor.isNull(_cursorIndexOfAvailableRomVerList) ? null : _cursor.getString(_cursorIndexOfAvailableRomVerList);
                // time is read with no null check; the schema declares it NOT NULL.
                _result = new FeatureEntity(_tmpName, _tmpAvailable, concariListLabels, concariListPkgs, concariListRules, concariListDeviceNames, this.stringListConverter.stringToList(_tmp_4), _cursor.getLong(_cursorIndexOfTime));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.v();
        }
    }
}
