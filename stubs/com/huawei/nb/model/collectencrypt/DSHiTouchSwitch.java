// Stand-in for the vendor on-device data store's switch row.
package com.huawei.nb.model.collectencrypt;

public class DSHiTouchSwitch {
    private Integer express;
    private Integer digest;
    private Long timestamp;

    public Integer getExpress() {
        return express;
    }

    public void setExpress(Integer express) {
        this.express = express;
    }

    public Integer getDigest() {
        return digest;
    }

    public void setDigest(Integer digest) {
        this.digest = digest;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
