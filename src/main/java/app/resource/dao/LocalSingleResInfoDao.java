/*
 * Reads and writes single resource records through LocalBaseDao; each record is identified by the
 * pair of res_id, its package, and origin_id. CloudResDownloadDao uses it to list a package's
 * records, update or insert each one from cloud metadata, and delete those no longer listed. The
 * single instance is created on the first getInstance call.
 */
package app.resource.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.ArrayMap;

import local.res.cache.LocalSingleResInfo;
import app.resource.sdk.core.util.LogUtil;

import com.huawei.ids.pdk.db.local.IdsUris;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * DAO of the local single resource table.
 */
public class LocalSingleResInfoDao extends LocalBaseDao {
    /**
     * 供外界调用的单例方法
     *
     * @return LocalSingleResInfoDao
     */
    public static LocalSingleResInfoDao getInstance() {
        return LocalSingleResInfoDao.SingletonHolder.INSTANCE;
    }

    @Override
    Optional<Uri> getUri() {
        return IdsUris.buildContentUri("/t_ids_single_res_data");
    }

    /**
     * 删除资源数据
     *
     * @param resId resId
     * @return 删除的数据条数，0：未删除，1：删除1条数据
     */
    public int deleteSingleResInfo(String resId) {
        LogUtil.info("LocalSingleResInfoDao", "deleteSingleResInfo");
        Map<String, String> valueMap = new ArrayMap<>(1);
        // Without origin_id, the condition matches every record of the package.
        valueMap.put("res_id", resId);
        return deleteData(valueMap);
    }

    /**
     * 删除资源数据
     *
     * @param resId    resId
     * @param originId originId
     * @return 删除的数据条数，0：未删除，1：删除1条数据
     */
    public int deleteByResIdAndOriginId(String resId, String originId) {
        LogUtil.info("LocalSingleResInfoDao", "deleteSingleResInfo with originId");
        // Both values must be non-null. A null in either returns -1 and deletes nothing.
        Map<String, String> valueMap = new ArrayMap<>(1);
        valueMap.put("res_id", resId);
        valueMap.put("origin_id", originId);
        return deleteData(valueMap);
    }

    /**
     * 插入数据
     *
     * @param singleResInfo 插入单个资源数据
     * @return 插入新资源的ID
     */
    public long insertSingleResInfo(LocalSingleResInfo singleResInfo) {
        LogUtil.info("LocalSingleResInfoDao", "insertSingleResInfo");
        if (singleResInfo == null) {
            LogUtil.error("LocalSingleResInfoDao", "singleResInfo is null");
            return -1;
        }
        // Returns the new row id, or -1 if the record is null or the provider returns no URI.
        return insertData(singleResInfo.toContentValues());
    }

    /**
     * 查询单个资源记录
     *
     * @param resId 资源包ID
     * @return 资源列表
     */
    public List<LocalSingleResInfo> querySingleResInfoList(String resId) {
        LogUtil.info("LocalSingleResInfoDao", "querySingleResInfo list");
        Map<String, String> valueMap = new ArrayMap<>(1);
        valueMap.put("res_id", resId);
        Optional<Cursor> cursorOptional = queryCursor(valueMap);
        // A fresh empty list is returned when no cursor comes back, so callers never get null. A
        // returned cursor is closed after listFromCursor reads it.
        if (cursorOptional == null || !cursorOptional.isPresent()) {
            return new ArrayList<>(0);
        }
        List<LocalSingleResInfo> result = LocalSingleResInfo.listFromCursor(cursorOptional.get());
        closeCursor(cursorOptional.get());
        return result;
    }

    /**
     * 更新单个资源数据
     *
     * @param singleResInfo 单个资源数据
     * @return 更新的数据条数
     */
    public int updateSingleResInfo(LocalSingleResInfo singleResInfo) {
        LogUtil.info("LocalSingleResInfoDao", "updateSingleResInfo");
        if (singleResInfo == null) {
            LogUtil.error("LocalSingleResInfoDao", "singleResInfo is null");
            return -1;
        }
        ContentValues contentValues = singleResInfo.toContentValues();
        Map<String, String> valueMap = new ArrayMap<>();
        // The row is found by the record's own res_id and origin_id, so an update never moves a
        // record to another key. When no row matches, the resolver reports 0 updated rows.
        valueMap.put("res_id", singleResInfo.getResId());
        valueMap.put("origin_id", singleResInfo.getOriginId());
        return updateData(contentValues, valueMap);
    }

    /**
     * 单例对象
     */
    private static class SingletonHolder {
        private static final LocalSingleResInfoDao INSTANCE = new LocalSingleResInfoDao();
    }

    private LocalSingleResInfoDao() {
    }
}
