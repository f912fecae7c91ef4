/*
 * Shared content-provider access for the local DAOs. Each subclass supplies its table URI through
 * getUri, and delete, insert, query and update go through the application's ContentResolver.
 * Conditions come as a column-to-value map, turned into a "col = ? and col = ?" selection plus an
 * argument array in the same iteration order. A missing URI, a null or empty map, or a null value
 * makes the call return -1 or empty without touching the provider, so delete, query and update
 * never run without a selection.
 */
package app.resource.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import app.util.ContextHolder;
import app.resource.sdk.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Base class of the local content provider DAOs.
 */
abstract class LocalBaseDao {
    /**
     * Example: {res_id=a, origin_id=b} gives "res_id = ? and origin_id = ?". The final substring
     * drops the trailing five-character " and ". A null value rejects the whole map.
     */
    private Optional<String> buildSelection(Map<String, String> valueMap) {
        if (valueMap == null || valueMap.isEmpty()) {
            return Optional.empty();
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : valueMap.entrySet()) {
            if (entry.getValue() == null) {
                LogUtil.error("LocalBaseDao", "value is null");
                return Optional.empty();
            }
            stringBuilder.append(entry.getKey()).append(" = ? and ");
        }
        return Optional.of(stringBuilder.substring(0, stringBuilder.length() - 5));
    }

    /**
     * Values are added in the same entrySet order that buildSelection uses, so each ? lines up
     * with its argument as long as the map is unchanged between the two calls.
     */
    private Optional<String[]> buildSelectionArgs(Map<String, String> valueMap) {
        if (valueMap == null || valueMap.isEmpty()) {
            return Optional.empty();
        }
        List<String> result = new ArrayList<>(valueMap.size());
        for (Map.Entry<String, String> entry : valueMap.entrySet()) {
            if (entry.getValue() == null) {
                LogUtil.error("LocalBaseDao", "value is null");
                return Optional.empty();
            }
            result.add(entry.getValue());
        }
        return Optional.of(result.toArray(new String[0]));
    }

    /**
     * 关闭Cursor
     *
     * @param cursor Cursor
     */
    protected void closeCursor(Cursor cursor) {
        // A SQLiteException on close is logged and swallowed.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (SQLiteException e) {
                LogUtil.error("LocalBaseDao", "close cursor error");
            }
        }
    }

    /**
     * 获取URI
     *
     * @return URI
     */
    abstract Optional<Uri> getUri();

    /**
     * 删除数据
     *
     * @param valueMap 查询条件
     * @return 删除的数据行数
     */
    protected int deleteData(Map<String, String> valueMap) {
        LogUtil.info("LocalBaseDao", "deleteData");
        Optional<Uri> uriOptional = getUri();
        if (!uriOptional.isPresent()) {
            LogUtil.error("LocalBaseDao", "uri null");
            return -1;
        }

        Optional<String> selection = buildSelection(valueMap);
        Optional<String[]> selectionArgs = buildSelectionArgs(valueMap);
        // Both parts fail together on a null, empty or null-valued map, which yields -1 rather
        // than a delete across the whole table.
        if (selection.isPresent() && selectionArgs.isPresent()) {
            return ContextHolder.getContext().getContentResolver()
                    .delete(uriOptional.get(), selection.get(), selectionArgs.get());
        } else {
            LogUtil.info("LocalBaseDao", "selection error");
            return -1;
        }
    }

    /**
     * 插入数据
     *
     * @param contentValues ContentValues对象
     * @return 新插入的记录ID
     */
    protected long insertData(ContentValues contentValues) {
        LogUtil.info("LocalBaseDao", "insertData");
        Optional<Uri> uriOptional = getUri();
        if (!uriOptional.isPresent() || contentValues == null) {
            LogUtil.error("LocalBaseDao", "uri or content values null");
            return -1;
        }

        Uri insertUri = ContextHolder.getContext().getContentResolver()
                .insert(uriOptional.get(), contentValues);
        // A null URI from the provider means the insert failed. Otherwise the row id is parsed
        // from the URI's last path segment.
        if (insertUri == null) {
            LogUtil.info("LocalBaseDao", "insertData result null");
            return -1;
        }

        return ContentUris.parseId(insertUri);
    }

    /**
     * 查询Cursor对象
     *
     * @param valueMap 查询条件
     * @return 查询结果
     */
    protected Optional<Cursor> queryCursor(Map<String, String> valueMap) {
        LogUtil.info("LocalBaseDao", "queryCursor");
        Optional<Uri> uriOptional = getUri();
        if (!uriOptional.isPresent()) {
            LogUtil.error("LocalBaseDao", "uri null");
            return Optional.empty();
        }

        Optional<String> selection = buildSelection(valueMap);
        Optional<String[]> selectionArgs = buildSelectionArgs(valueMap);
        if (selection.isPresent() && selectionArgs.isPresent()) {
            // The resolver may return a null cursor, which becomes empty. A returned cursor
            // belongs to the caller, who must close it.
            return Optional.ofNullable(ContextHolder.getContext().getContentResolver()
                    .query(uriOptional.get(), null, selection.get(), selectionArgs.get(), null));
        } else {
            LogUtil.error("LocalBaseDao", "selection error");
            return Optional.empty();
        }
    }

    /**
     * 更新数据
     *
     * @param contentValues ContentValues对象
     * @param valueMap      查询条件
     * @return 更新的记录条数
     */
    protected int updateData(ContentValues contentValues, Map<String, String> valueMap) {
        LogUtil.info("LocalBaseDao", "updateData");
        Optional<Uri> uriOptional = getUri();
        if (!uriOptional.isPresent() || contentValues == null) {
            LogUtil.error("LocalBaseDao", "uri or content values null");
            return -1;
        }

        Optional<String> selection = buildSelection(valueMap);
        Optional<String[]> selectionArgs = buildSelectionArgs(valueMap);
        if (selection.isPresent() && selectionArgs.isPresent()) {
            return ContextHolder.getContext().getContentResolver()
                    .update(uriOptional.get(), contentValues, selection.get(), selectionArgs.get());
        } else {
            LogUtil.info("LocalBaseDao", "selection error");
            return -1;
        }
    }
}
