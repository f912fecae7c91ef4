/*
 * Local cache record for one metadata item of a resource pack, stored in rows with snake_case
 * column names. fromCloudMeta builds one from a parsed pack and one of its CloudResMetaData items,
 * and toContentValues writes it. listFromCursor reads the remaining rows back through
 * rowFromCursor, using the same column names, so a stored record reads back with the same values.
 */
package local.res.cache;

import android.content.ContentValues;
import android.database.Cursor;

import cloud.zalroren.model.CloudResMetaData;
import cloud.zalroren.model.CloudResPackJsonInfo;
import app.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class LocalSingleResInfo {

    private String resId;

    private String originId;

    private String resValue;

    private String resPath;

    private String encryptMode;

    private String dataVersion;


    /**
     * The pack supplies only resId; every other field comes from the metadata item. A null
     * cloudResMetaData yields a record with all fields null, while a null pack with non-null
     * metadata throws.
     */
    public static LocalSingleResInfo fromCloudMeta(CloudResPackJsonInfo cloudResPackInfo,
                                                   CloudResMetaData cloudResMetaData) {
        LocalSingleResInfo singleResInfo = new LocalSingleResInfo();
        if (cloudResMetaData != null) {

            singleResInfo.setDataVersion(cloudResMetaData.getDataVersion());
            singleResInfo.setResPath(cloudResMetaData.getResPath());
            singleResInfo.setResId(cloudResPackInfo.getResId());
            singleResInfo.setResValue(cloudResMetaData.getResValue());
            singleResInfo.setEncryptMode(cloudResMetaData.getEncryptMode());
            singleResInfo.setOriginId(cloudResMetaData.getOriginId());

        }

        return singleResInfo;
    }

    /**
     * Consumes the cursor from its current position to the end, making one record per row, and a
     * null cursor gives an empty list. getCount only presizes the list, so a cursor that was
     * already advanced returns fewer records than that count.
     */
    public static List<LocalSingleResInfo> listFromCursor(Cursor cursor) {
        if (cursor == null) {
            return new ArrayList<>(0);
        }
        int count = cursor.getCount();
        List<LocalSingleResInfo> singleResInfoList = new ArrayList<>(count);
        while (cursor.moveToNext()) {
            LogUtil2.info("LocalSingleResInfo", "cursor iterator");
            LocalSingleResInfo singleResInfo = rowFromCursor(cursor);
            singleResInfoList.add(singleResInfo);
        }

        return singleResInfoList;
    }

    private static LocalSingleResInfo rowFromCursor(Cursor cursor) {
        LocalSingleResInfo singleResInfo = new LocalSingleResInfo();
        // A missing column leaves its field null rather than throwing.
        int index = cursor.getColumnIndex("res_id");
        String value = index != -1 ? cursor.getString(index) : null;
        singleResInfo.setResId(value);

        index = cursor.getColumnIndex("origin_id");
        value = index != -1 ? cursor.getString(index) : null;
        singleResInfo.setOriginId(value);

        index = cursor.getColumnIndex("data_version");
        value = index != -1 ? cursor.getString(index) : null;
        singleResInfo.setDataVersion(value);

        index = cursor.getColumnIndex("encrypt_mode");
        value = index != -1 ? cursor.getString(index) : null;
        singleResInfo.setEncryptMode(value);

        index = cursor.getColumnIndex("res_value");
        value = index != -1 ? cursor.getString(index) : null;
        singleResInfo.setResValue(value);

        index = cursor.getColumnIndex("res_path");
        value = index != -1 ? cursor.getString(index) : null;
        singleResInfo.setResPath(value);

        return singleResInfo;
    }

    /**
     * Keys match the columns rowFromCursor reads, so writing and then reading a record gives back
     * the same six values.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("res_id",this.resId);
        values.put("origin_id",this.originId);
        values.put("data_version",this.dataVersion);
        values.put("encrypt_mode",this.encryptMode);
        values.put("res_value",this.resValue);
        values.put("res_path",this.resPath);
        return values;
    }

    public String getOriginId() {
        return originId;
    }

    public String getResId() {
        return resId;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public void setResValue(String resValue) {
        this.resValue = resValue;
    }
}
