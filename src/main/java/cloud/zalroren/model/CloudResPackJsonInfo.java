/*
 * Parsed description of a resource pack, filled by Gson from JSON keys that include a list of
 * CloudResMetaData items. isValid gates its use. Its getters feed
 * LocalResPackInfo.fillFromCloudPack and LocalSingleResInfo.fromCloudMeta, which copy the version,
 * the sub-resource fields and each metadata item into the local cache records.
 */
package cloud.zalroren.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.util.LogUtil2;

import java.util.List;

public class CloudResPackJsonInfo {

    @SerializedName("resId")
    private String resId;

    @SerializedName("domain")
    private String domain;

    @SerializedName("version")
    private String version;

    @SerializedName("subResVersion")
    private String subResVersion;

    @SerializedName("subResName")
    private String subResName;

    @SerializedName("deviceType")
    private String deviceType;

    @SerializedName("productName")
    private String productName;

    @SerializedName("romVersion")
    private String romVersion;

    @SerializedName("osVersion")
    private String osVersion;

    @SerializedName("district")
    private String district;

    @SerializedName("supportSubRes")
    private boolean supportSubRes;

    @SerializedName("fileName")
    private String fileName;

    @SerializedName("digest")
    private String digest;

    @SerializedName("releaseNotes")
    private String releaseNotes;

    /**
     * The key is ResMetaData with a capital R, unlike the camelCase keys above. JSON spelled
     * resMetaData would leave this field null and fail isValid.
     */
    @SerializedName("ResMetaData")
    private List<CloudResMetaData> resMetaData;

    public boolean isValid() {
        if (TextUtils.isEmpty(this.resId)
                || TextUtils.isEmpty(this.version)) {
            // This case returns false without logging, unlike the later checks.
            return false;
        }

        if (this.resMetaData == null || this.resMetaData.isEmpty()) {
            LogUtil2.error("CloudResPackJsonInfo", "mCloudResMetaData is null");
            return false;
        }

        // Sub-resource name and version are required only when supportSubRes is true. A pack with
        // supportSubRes false and empty sub fields still passes.
        if (isSupportSubRes()
                && (TextUtils.isEmpty(this.subResName) || TextUtils.isEmpty(this.subResVersion))) {
            LogUtil2.error("CloudResPackJsonInfo", "sub error");
            return false;
        }
        // Every item must pass CloudResMetaData.isValid, so one bad item rejects the whole pack. A
        // null entry in the list throws here.
        for (int i = 0; i < this.resMetaData.size(); ++i) {
            CloudResMetaData cloudResMetaData = this.resMetaData.get(i);
            if (!cloudResMetaData.isValid()) {
                return false;
            }
        }

        return true;
    }

    public String getResId() {
        return resId;
    }

    public List<CloudResMetaData> getResMetaData() {
        return resMetaData;
    }

    public String getSubResName() {
        return subResName;
    }

    public String getSubResVersion() {
        return subResVersion;
    }

    public boolean isSupportSubRes() {
        return supportSubRes;
    }

    public String getVersion() {
        return version;
    }

}
