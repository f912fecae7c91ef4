/*
 * Describes one item inside a resource pack's ResMetaData list, mapped by Gson from snake_case
 * keys. isValid requires originId, domain, encryptMode and dataVersion to be non-empty, plus at
 * least one of resValue or resPath. It logs the first failing group and returns false.
 */
package cloud.zalroren.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.util.LogUtil2;

public class CloudResMetaData {

    @SerializedName("origin_id")
    private String originId;

    @SerializedName("res_value")
    private String resValue;

    @SerializedName("res_path")
    private String resPath;

    @SerializedName("data_version")
    private String dataVersion;


    @SerializedName("encrypt_mode")
    private String encryptMode;

    @SerializedName("domain")
    private String domain;


    public boolean isValid() {
        // The originId and domain checks log the same message, so the log line alone does not say
        // which of the two was empty.
        if (TextUtils.isEmpty(this.originId)) {
            LogUtil2.error("CloudResMetaData", "originId or domain error");
            return false;
        }
        if (TextUtils.isEmpty(this.domain)) {
            LogUtil2.error("CloudResMetaData", "originId or domain error");
            return false;
        }
        // Either value form is enough: a record with only resPath, or only resValue, passes this
        // check.
        if (TextUtils.isEmpty(this.resValue)
         && TextUtils.isEmpty(this.resPath)) {
            LogUtil2.error("CloudResMetaData", "resValue or resPath error");
            return false;
        }

        if (TextUtils.isEmpty(this.encryptMode) || TextUtils.isEmpty(this.dataVersion)) {
            LogUtil2.error("CloudResMetaData", "encryptMode or dataVersion error");
            return false;
        }
        return true;
    }

    public String getOriginId() {
        return originId;
    }

    public String getResValue() {
        return resValue;
    }

    public String getResPath() {
        return resPath;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public String getEncryptMode() {
        return encryptMode;
    }

}
