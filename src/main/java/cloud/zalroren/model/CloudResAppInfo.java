/*
 * Holds the per-resource query parameters (resource id, version, domain, and the device, product,
 * ROM, OS and app descriptions) that a caller fills through setters. It is meant to be placed in a
 * batch request's resources list and written out as JSON. It has only setters, so no Java code
 * reads these values back.
 */
package cloud.zalroren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CloudResAppInfo {

    @SerializedName("resId")
    @Expose(deserialize = false)
    private String resId;

    @SerializedName("resVersion")
    @Expose(deserialize = false)
    private String resVersion;

    @Expose(deserialize = false)
    @SerializedName("domain")
    private String domain;

    @Expose(deserialize = false)
    @SerializedName("deviceType")
    private String deviceType;

    @Expose(deserialize = false)
    @SerializedName("productName")
    private String productName;

    @Expose(deserialize = false)
    @SerializedName("romVersion")
    private String romVersion;

    @Expose(deserialize = false)
    @SerializedName("osVersion")
    private String osVersion;

    @Expose(deserialize = false)
    @SerializedName("appVersion")
    private String appVersion;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDomain(String domain) {
        this.domain = domain;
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

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

}
