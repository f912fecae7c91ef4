// Stand-in for the vendor trusted-service device id answer.
package com.huawei.hms.support.api.entity.tss;

public class GetDeviceIdResp {
    private int idType;
    private String idValue;

    public int getIdType() {
        return idType;
    }

    public String getIdValue() {
        return idValue;
    }
}
