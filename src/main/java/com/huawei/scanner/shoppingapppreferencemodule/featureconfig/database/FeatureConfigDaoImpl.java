/*
 * Reads one feature configuration row from the Room-managed `feature` table by its name and
 * rebuilds it as a FeatureEntity. List-valued fields are kept in the table as JSON text.
 * blackLabelConverter handles the integer label list, and stringListConverter handles the four
 * string lists. Both serve the read path and the insert binding. Every query goes through the
 * RoomDatabase passed to the constructor, which FeatureConfigDatabase_Impl supplies when it first
 * builds this DAO.
 */
package com.huawei.scanner.shoppingapppreferencemodule.featureconfig.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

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
    // Converts the blackLabelList column between its JSON text form and a list of integers.
    private final JsonIntListConverter blackLabelConverter = new JsonIntListConverter();

    // One instance serves the package, rule, device-name and ROM-version columns, which all hold
    // string lists as JSON text.
    private final StringListConverter stringListConverter = new StringListConverter();

    // Source of every query this DAO issues; getFeature also checks its transaction state through
    // it.
    private final RoomDatabase database;

    /**
     * Database operation class
     *
     * @param feature the feature configuration database
     */
    public FeatureConfigDaoImpl(RoomDatabase feature) {
        this.database = feature;
        new EntityInsertionAdapter<FeatureEntity>(feature) {
            @Override
            public String createQuery() {
                // Placeholders one to eight follow the column order here, and bind() must fill
                // them in that same order; OR REPLACE overwrites an existing row with the same
                // name, the table's primary key.
                return "INSERT OR REPLACE INTO `feature` (`name`,`available`,`blackLabelList`,`availablePkgList`,`availableRuleList`,`availableDeviceNameList`,`availableRomVerList`,`time`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, FeatureEntity value) {
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
                if (value.getAvailable() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getAvailable());
                }
                // Each list is turned into JSON before binding, and a null result from a converter
                // is bound as SQL NULL instead of being passed to bindString.
                String _tmp = FeatureConfigDaoImpl.this.blackLabelConverter.toJson(value.getBlackLabelList());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
                String _tmp_1 = FeatureConfigDaoImpl.this.stringListConverter.toJson(value.getAvailablePkgList());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_1);
                }
                String _tmp_2 = FeatureConfigDaoImpl.this.stringListConverter.toJson(value.getAvailableRuleList());
                if (_tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp_2);
                }
                String _tmp_3 = FeatureConfigDaoImpl.this.stringListConverter.toJson(value.getAvailableDeviceNameList());
                if (_tmp_3 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_3);
                }
                String _tmp_4 = FeatureConfigDaoImpl.this.stringListConverter.toJson(value.getAvailableRomVerList());
                if (_tmp_4 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_4);
                }
                statement.bindLong(8, value.getTime());
            }
        };
    }

    // Lists the type converter classes this DAO needs Room to supply; it is empty because both
    // converters are created here as fields, and
    // FeatureConfigDatabase_Impl.getRequiredTypeConverters registers this list under
    // FeatureConfigDao.
    public static List<Class<?>> getRequiredDependencies() {
        return Collections.emptyList();
    }

    @Override // com.huawei.scanner.shoppingapppreferencemodule.featureconfig.database.FeatureConfigDao
    public FeatureEntity getFeature(String name) {
        List<String> concariListRules;
        List<String> concariListDeviceNames;
        List<String> concariListPkgs;
        List<Integer> concariListLabels;
        // One argument slot is bound below, and LIMIT 1 caps the result at one row, so at most one
        // entity comes back.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM feature WHERE name = ? LIMIT 1", 1);
        // A null name is bound as NULL, and in SQL `name = NULL` matches no row, so the method
        // then returns null.
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
        }
        // Guards against running this blocking read inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // The false argument asks DBUtil not to copy the cursor, so rows are read from the live
        // cursor that the finally block closes.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Each lookup throws if the column is absent from SELECT *, so a table missing any of
            // these eight columns fails here instead of yielding a partial entity.
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
            int _cursorIndexOfBlackLabelList = CursorUtil.getColumnIndexOrThrow(_cursor, "blackLabelList");
            int _cursorIndexOfAvailablePkgList = CursorUtil.getColumnIndexOrThrow(_cursor, "availablePkgList");
            int _cursorIndexOfAvailableRuleList = CursorUtil.getColumnIndexOrThrow(_cursor, "availableRuleList");
            int _cursorIndexOfAvailableDeviceNameList = CursorUtil.getColumnIndexOrThrow(_cursor, "availableDeviceNameList");
            int _cursorIndexOfAvailableRomVerList = CursorUtil.getColumnIndexOrThrow(_cursor, "availableRomVerList");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            // Stays null when no row matches, which is what the caller gets for an unknown name.
            FeatureEntity _result = null;
            if (_cursor.moveToFirst()) {
                String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                String _tmpAvailable = _cursor.isNull(_cursorIndexOfAvailable) ? null : _cursor.getString(_cursorIndexOfAvailable);
                // NULL text reaches the converter as null instead of being read as a string, and
                // whatever the converter returns for null is what the entity receives.
                String _tmp = _cursor.isNull(_cursorIndexOfBlackLabelList) ? null : _cursor.getString(_cursorIndexOfBlackLabelList);
                concariListLabels = this.blackLabelConverter.fromJson(_tmp);
                String _tmp_1 = _cursor.isNull(_cursorIndexOfAvailablePkgList) ? null : _cursor.getString(_cursorIndexOfAvailablePkgList);
                concariListPkgs = this.stringListConverter.fromJson(_tmp_1);
                String _tmp_2 = _cursor.isNull(_cursorIndexOfAvailableRuleList) ? null : _cursor.getString(_cursorIndexOfAvailableRuleList);
                concariListRules = this.stringListConverter.fromJson(_tmp_2);
                String _tmp_3 = _cursor.isNull(_cursorIndexOfAvailableDeviceNameList) ? null : _cursor.getString(_cursorIndexOfAvailableDeviceNameList);
                concariListDeviceNames = this.stringListConverter.fromJson(_tmp_3);
                String _tmp_4 = _cursor.isNull(_cursorIndexOfAvailableRomVerList) ? null : _cursor.getString(_cursorIndexOfAvailableRomVerList);
                // time is read with getLong and no null check; the schema declares that column NOT
                // NULL.
                _result = new FeatureEntity(_tmpName, _tmpAvailable, concariListLabels, concariListPkgs, concariListRules, concariListDeviceNames, this.stringListConverter.fromJson(_tmp_4), _cursor.getLong(_cursorIndexOfTime));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
