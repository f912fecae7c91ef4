package com.huawei.hitouch.hitouchcommon.common.data.hwnaturalbase;

import com.huawei.nb.query.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide table store: rows are kept per table name for the life of the process. A query
 * returns the rows of its entity class; update replaces the stored row that is the same object.
 */
public final class NBDataSourceManager {
    private static final NBDataSourceManager INSTANCE = new NBDataSourceManager();

    private final Map<String, List<Object>> tables = new HashMap<>();

    private NBDataSourceManager() {
    }

    public static NBDataSourceManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<Object> query(String tableName, Query query) {
        List<Object> result = new ArrayList<>();
        List<Object> rows = tables.get(tableName);
        if (rows == null || query == null) {
            return result;
        }
        for (Object row : rows) {
            if (query.getEntityClass().isInstance(row)) {
                result.add(row);
            }
        }
        return result;
    }

    public synchronized boolean insert(String tableName, Object entity) {
        if (tableName == null || entity == null) {
            return false;
        }
        tables.computeIfAbsent(tableName, key -> new ArrayList<>()).add(entity);
        return true;
    }

    public synchronized boolean update(String tableName, Object entity) {
        List<Object> rows = tables.get(tableName);
        if (rows == null || entity == null) {
            return false;
        }
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == entity) {
                rows.set(i, entity);
                return true;
            }
        }
        return false;
    }
}
