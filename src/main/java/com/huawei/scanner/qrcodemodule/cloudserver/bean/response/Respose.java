/*
 * Keeps the result code as a String, null until set, for each response class that extends it.
 */
package com.huawei.scanner.qrcodemodule.cloudserver.bean.response;

/**
 * Fields shared by the cloud responses.
 */
public abstract class Respose {
    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
