/*
 * Reads and writes package records in the resource package table through LocalBaseDao, selecting
 * rows by the "resId" column. Each method builds a one-entry condition map and lets the base class
 * turn it into the provider selection. The single instance is created on the first getInstance
 * call.
 */
package app.resource.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.ArrayMap;

import local.res.cache.LocalResPackInfo;
import app.resource.sdk.core.util.LogUtil;

import com.huawei.ids.pdk.db.local.IdsUris;

import java.util.Map;
import java.util.Optional;

/**
 * DAO of the local resource package table.
 */
public class LocalResPackInfoDao extends LocalBaseDao {
    /**
     * 单例方法
     *
     * @return LocalResPackInfoDao
     */
    public static LocalResPackInfoDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    Optional<Uri> getUri() {
        // This table's key column is "resId", unlike the "res_id" used by the single resource
        // table.
        return IdsUris.buildContentUri("/t_ids_resPackage_data");
    }

    /**
     * 删除资源包记录
     *
     * @param resId 资源包Id
     * @return 删除的资源包数量,0表示未删除,1表示删除1个
     */
    public int deleteResPackInfo(String resId) {
        LogUtil.info("LocalResPackInfoDao", "deleteResPackInfo");
        Map<String, String> valueMap = new ArrayMap<>(1);
        // A null resId makes the base class return -1 without deleting.
        valueMap.put("resId", resId);
        return deleteData(valueMap);
    }

    /**
     * 插入新的资源包记录
     *
     * @param resPackInfo 资源包信息
     * @return 创建的资源包ID
     */
    public long insertResPackInfo(LocalResPackInfo resPackInfo) {
        LogUtil.info("LocalResPackInfoDao", "insertResPackInfo");
        if (resPackInfo == null) {
            LogUtil.error("LocalResPackInfoDao", "resPackInfo is null");
            return -1;
        }
        return insertData(resPackInfo.toContentValues());
    }


    /**
     * 查询资源包基础信息
     *
     * @param resId 请求资源包的Key
     * @return Optional<LocalResPackInfo>
     */
    public Optional<LocalResPackInfo> queryResPackInfo(String resId) {
        LogUtil.info("LocalResPackInfoDao", "queryResPackageInfo");
        Map<String, String> valueMap = new ArrayMap<>(1);
        valueMap.put("resId", resId);
        Optional<Cursor> cursorOptional = queryCursor(valueMap);
        // No cursor yields empty. Otherwise fromCursor reads the cursor, and it is closed here
        // before the result is returned.
        if (cursorOptional == null || !cursorOptional.isPresent()) {
            return Optional.empty();
        }
        Optional<LocalResPackInfo> result = LocalResPackInfo.fromCursor(cursorOptional.get());
        closeCursor(cursorOptional.get());
        return result;
    }

    /**
     * 更新资源包信息
     *
     * @param resPackInfo resPackInfo
     * @return 更新的数据行数
     */
    public int updateResPackInfo(LocalResPackInfo resPackInfo) {
        LogUtil.info("LocalResPackInfoDao", "updateResPackInfo");
        if (resPackInfo == null) {
            LogUtil.error("LocalResPackInfoDao", "resPackInfo is null");
            return -1;
        }

        ContentValues contentValues = resPackInfo.toContentValues();
        Map<String, String> valueMap = new ArrayMap<>();
        // The row is matched by the record's own resId, so that id must already be set. The full
        // ContentValues are written over the matched row.
        valueMap.put("resId", resPackInfo.getResId());
        return updateData(contentValues, valueMap);
    }

    /**
     * 资源包单例对象
     */
    private static class SingletonHolder {
        private static final LocalResPackInfoDao INSTANCE = new LocalResPackInfoDao();
    }

    private LocalResPackInfoDao() {
    }
}
