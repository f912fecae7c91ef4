/*
 * Read-only view of one resource entry in a query response. Gson fills the protected fields from
 * the JSON keys named in @SerializedName, and callers read them through getters because no setters
 * exist. LocalResPackInfo also stores an instance as JSON in its cloudJsonInfo string and parses
 * it back, so this shape doubles as the cached form.
 */
package cloud.zalroren.model;

import com.google.gson.annotations.SerializedName;

public class CloudResDetail {

    @SerializedName("resId")
    protected String resId;

    @SerializedName("resVersion")
    protected String resVersion;

    @SerializedName("resDigest")
    protected String resDigest;

    @SerializedName("appCustom")
    protected String appCustom;

    @SerializedName("domain")
    protected String domain;

    @SerializedName("resUrl")
    protected String resUrl;

    /**
     * A response that omits this key leaves the primitive at false.
     */
    @SerializedName("supportSubRes")
    protected boolean supportSubRes;

    @SerializedName("subResName")
    protected String subResName;

    @SerializedName("subResVersion")
    protected String subResVersion;

    /**
     * Boxed, so an absent resSize stays null rather than 0. Callers that unbox getResSize must
     * check for null first.
     */
    @SerializedName("resSize")
    protected Integer resSize;

    public String getAppCustom() {
        return this.appCustom;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getResDigest() {
        return this.resDigest;
    }

    public String getResId() {
        return this.resId;
    }

    public Integer getResSize() {
        return this.resSize;
    }

    public String getResUrl() {
        return this.resUrl;
    }

    public String getResVersion() {
        return this.resVersion;
    }

    public String getSubResName() {
        return this.subResName;
    }

    public String getSubResVersion() {
        return this.subResVersion;
    }

    public boolean isSupportSubRes() {
        return this.supportSubRes;
    }

}
