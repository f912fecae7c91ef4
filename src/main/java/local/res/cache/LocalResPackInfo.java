/*
 * Local cache record for one resource pack, moved between a database row (toContentValues and
 * fromCursor), cloud data and JSON. fillFromCloudPack copies the version and sub-resource fields
 * from a parsed pack and clears cloudJsonInfo. applyCloudResDetail stores a query result as JSON
 * in cloudJsonInfo and stamps lastQueryTime, which isExpired later compares with the clock.
 * updateScope and fillDefaults set the device description, using "common" for empty values, and
 * matchesResPack compares resId and domain against a CloudResInfo.
 */
package local.res.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import cloud.zalroren.model.CloudResDetail;
import cloud.zalroren.model.CloudResPackJsonInfo;
import app.util.GsonUtil2;
import app.util.LogUtil2;

import java.util.Optional;

public class LocalResPackInfo {

    @SerializedName("resId")
    private String resId;

    @SerializedName("resVersion")
    private String resVersion;

    private String resPackagePath;

    @SerializedName("domain")
    private String domain;

    @SerializedName("deviceType")
    private String deviceType;

    @SerializedName("productName")
    private String productName;

    @SerializedName("romVersion")
    private String romVersion;

    @SerializedName("osVersion")
    private String osVersion;

    /**
     * Written to and read from the district column, but neither updateScope nor fillDefaults sets
     * it.
     */
    private String district;

    @SerializedName("supportSubRes")
    private boolean supportSubRes;

    @SerializedName("subResVersion")
    private String subResVersion;

    @SerializedName("subResName")
    private String subResName;

    // app 其它自定义信息
    @SerializedName("appCustom")
    private String appCustom;

    /**
     * Primitive int, so it is 0 unless Gson sets it. toContentValues does not write it and
     * fromCursor does not read it, so it is lost on a database round trip.
     */
    @SerializedName("resSize")
    private int resSize;

    /**
     * JSON text of a CloudResDetail, written by applyCloudResDetail and read by
     * parseCloudResDetail. fillFromCloudPack sets it to null.
     */
    private String cloudJsonInfo;

    /**
     * Milliseconds from System.currentTimeMillis, set by applyCloudResDetail. It stays 0 when
     * never queried or when the column is missing, and isExpired treats 0 as expired.
     */
    private long lastQueryTime;

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setSubResName(String subName) {
        this.subResName = subName;
    }

    public void setSubResVersion(String subVersion) {
        this.subResVersion = subVersion;
    }

    public void setSupportSubRes(boolean supportSubRes) {
        this.supportSubRes = supportSubRes;
    }

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    public Optional<String> toCloudJson() {
        return GsonUtil2.toJson5(this);
    }

    /**
     * Only non-empty values from cloudResInfo overwrite the local ones, so an empty product name
     * there keeps the current one. resId, domain and the version fields are not touched, and a
     * null argument is logged and ignored.
     */
    public void updateScope(d.b.q.a.model.CloudResInfo cloudResInfo) {
        if (cloudResInfo == null) {
            LogUtil2.error("LocalResPackInfo", "updateScopeToOrigin input is null");
            return;
        }

        if (!TextUtils.isEmpty(cloudResInfo.getProductName())) {
            this.setProductName(cloudResInfo.getProductName());
        }

        if (!TextUtils.isEmpty(cloudResInfo.getDeviceType())) {
            this.setDeviceType(cloudResInfo.getDeviceType());
        }

        if (!TextUtils.isEmpty(cloudResInfo.getRomVersion())) {
            this.setRomVersion(cloudResInfo.getRomVersion());
        }

        if (!TextUtils.isEmpty(cloudResInfo.getOsVersion())) {
            this.setOsVersion(cloudResInfo.getOsVersion());
        }
    }

    // expired after one day
    public boolean isExpired() {
        // Math.abs makes a lastQueryTime more than a day in the future count as expired too. For
        // example, a value set an hour ago is not expired, while 0 gives a difference of the whole
        // epoch time, far past the limit.
        return Math.abs(System.currentTimeMillis() - lastQueryTime) > 86400000L;
    }

    /**
     * Both resId and domain must be non-null here and equal to the cloud values. Versions are not
     * compared, so a pack with a different version still matches.
     */
    public boolean matchesResPack(d.b.q.a.model.CloudResInfo cloudInfo) {
        if (cloudInfo == null) {
            LogUtil2.error("LocalResPackInfo", "checkResPackValid input is null");
            return false;
        }

        if (this.resId == null ||
                !this.resId.equals(cloudInfo.getResId())) {
            LogUtil2.info("LocalResPackInfo", "checkResPackValid resId not equal");
            return false;
        }

        if (this.domain == null
                || !this.domain.equals(cloudInfo.getDomain())) {
            LogUtil2.info("LocalResPackInfo", "checkResPackValid domain not equal");
            return false;
        }
        return true;
    }

    /**
     * Replaces each empty or null scope field with "common". Running it after updateScope keeps
     * the values the cloud supplied and fills only the gaps.
     */
    public void fillDefaults() {
        if (TextUtils.isEmpty(productName)) {
            this.productName = "common";
        }
        if (TextUtils.isEmpty(deviceType)) {
            this.deviceType = "common";
        }
        if (TextUtils.isEmpty(romVersion)) {
            this.romVersion = "common";
        }
        if (TextUtils.isEmpty(osVersion)) {
            this.osVersion = "common";
        }
    }

    /**
     * Column names match what fromCursor reads; note that resVersion goes to the column named
     * version. resSize and appCustom are not written.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("resId", this.resId);
        values.put("cloudJsonInfo", this.cloudJsonInfo);
        values.put("deviceType", this.deviceType);
        values.put("district", this.district);
        values.put("domain", this.domain);
        values.put("osVersion", this.osVersion);
        values.put("productName", this.productName);
        values.put("resPackagePath", this.resPackagePath);
        values.put("version", this.resVersion);
        values.put("romVersion", this.romVersion);
        values.put("subResName", this.subResName);
        values.put("subResVersion", this.subResVersion);
        // The boolean is stored as the text "true" or "false", which fromCursor reads back with
        // Boolean.parseBoolean.
        values.put("supportSubRes", String.valueOf(this.supportSubRes));
        values.put("lastQueryTime", this.lastQueryTime);
        return values;
    }

    public String getCloudJsonInfo() {
        return this.cloudJsonInfo;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public String getProductName() {
        return this.productName;
    }

    public String getResId() {
        return this.resId;
    }

    public String getResPackagePath() {
        return this.resPackagePath;
    }

    public String getRomVersion() {
        return this.romVersion;
    }

    public String getSubResName() {
        return this.subResName;
    }

    public String getSubResVersion() {
        return this.subResVersion;
    }

    public String getResVersion() {
        return this.resVersion;
    }

    /**
     * An empty or null cloudJsonInfo gives an empty Optional without calling Gson, for example
     * right after fillFromCloudPack has cleared it.
     */
    public Optional<CloudResDetail> parseCloudResDetail() {
        if (TextUtils.isEmpty(this.cloudJsonInfo)) {
            return Optional.empty();
        }
        return GsonUtil2.fromJson(this.cloudJsonInfo, CloudResDetail.class);
    }

    public void setCloudJsonInfo(String cloudJsonInfo) {
        this.cloudJsonInfo = cloudJsonInfo;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setLastQueryTime(long lastQueryTime) {
        this.lastQueryTime = lastQueryTime;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResPackagePath(String resPackagePath) {
        this.resPackagePath = resPackagePath;
    }

    /**
     * Copies the pack version and sub-resource fields and clears cloudJsonInfo, so
     * parseCloudResDetail returns empty until applyCloudResDetail runs again. supportSubRes,
     * lastQueryTime and the scope fields keep their values. Null arguments return without logging.
     */
    public static void fillFromCloudPack(LocalResPackInfo localInfo,
                                         CloudResPackJsonInfo cloudInfo) {
        if (localInfo == null || cloudInfo == null) {
            return;
        }
        localInfo.setSubResVersion(cloudInfo.getSubResVersion());
        localInfo.setResVersion(cloudInfo.getVersion());
        localInfo.setCloudJsonInfo(null);
        localInfo.setSubResName(cloudInfo.getSubResName());
    }

    /**
     * Stores the detail as JSON and refreshes lastQueryTime only when serialization yields a
     * value. On a null argument or an empty result, the record is left unchanged.
     */
    public static void applyCloudResDetail(LocalResPackInfo localResPackInfo,
                                           CloudResDetail cloudResDetail) {
        if (localResPackInfo == null || cloudResDetail == null) {
            LogUtil2.error("LocalResPackInfo", "updateScopeToOrigin input is null");
            return;
        }
        Optional<String> jsonOption = GsonUtil2.toJson5(cloudResDetail);
        if (!jsonOption.isPresent()) {
            LogUtil2.error("LocalResPackInfo", "cloudInfo parse to json is null");
            return;
        }
        localResPackInfo.setCloudJsonInfo(jsonOption.get());
        localResPackInfo.setLastQueryTime(System.currentTimeMillis());
    }

    /**
     * Advances the cursor by one row and builds a record from that row, so repeated calls walk
     * successive rows and an exhausted cursor gives empty. The cursor is not closed here.
     */
    public static Optional<LocalResPackInfo> fromCursor(Cursor cursor) {
        if (cursor == null) {
            return Optional.empty();
        }

        if (cursor.moveToNext()) {
            LogUtil2.info("LocalResPackInfo", "cursor iterator");
            LocalResPackInfo resPackInfo = new LocalResPackInfo();

            // getColumnIndex returns -1 for a missing column, which leaves the field null instead
            // of throwing.
            int index = cursor.getColumnIndex("resId");
            String resId = index != -1 ? cursor.getString(index) : null;
            resPackInfo.setResId(resId);

            index = cursor.getColumnIndex("productName");
            String productName = index != -1 ? cursor.getString(index) : null;
            resPackInfo.setProductName(productName);

            index = cursor.getColumnIndex("subResName");
            String subResName = index != -1 ? cursor.getString(index) : null;
            resPackInfo.setSubResName(subResName);

            index = cursor.getColumnIndex("cloudJsonInfo");
            String cloudJsonInfo = index != -1 ? cursor.getString(index) : null;
            resPackInfo.setCloudJsonInfo(cloudJsonInfo);

            index = cursor.getColumnIndex("deviceType");
            String deviceType = index != -1 ? cursor.getString(index) : null;
            resPackInfo.setDeviceType(deviceType);

            index = cursor.getColumnIndex("district");
            String district = index != -1 ? cursor.getString(index) : null;
            resPackInfo.setDistrict(district);

            index = cursor.getColumnIndex("domain");
            String domain = index != -1 ? cursor.getString(index) : null;
            resPackInfo.setDomain(domain);

            index = cursor.getColumnIndex("osVersion");
            String osVersion = index != -1 ? cursor.getString(index) : null;
            resPackInfo.setOsVersion(osVersion);

            index = cursor.getColumnIndex("resPackagePath");
            String packagePath = index != -1 ? cursor.getString(index) : null;
            resPackInfo.setResPackagePath(packagePath);

            index = cursor.getColumnIndex("version");
            String version = index != -1 ? cursor.getString(index) : null;
            resPackInfo.setResVersion(version);

            index = cursor.getColumnIndex("romVersion");
            String romVersion = index != -1 ? cursor.getString(index) : null;
            resPackInfo.setRomVersion(romVersion);

            index = cursor.getColumnIndex("subResVersion");
            String subVersion = index != -1 ? cursor.getString(index) : null;
            resPackInfo.setSubResVersion(subVersion);

            index = cursor.getColumnIndex("supportSubRes");
            // A missing column, or any text other than "true" ignoring case, gives false.
            boolean supportSubRes = index != -1 && Boolean.parseBoolean(cursor.getString(index));
            resPackInfo.setSupportSubRes(supportSubRes);

            index = cursor.getColumnIndex("lastQueryTime");
            // Read as a long to match the number put by toContentValues. A missing column gives 0,
            // which isExpired treats as expired.
            long queryTime = index != -1 ? cursor.getLong(index) : 0L;
            resPackInfo.setLastQueryTime(queryTime);

            return Optional.of(resPackInfo);
        }
        return Optional.empty();
    }

}
