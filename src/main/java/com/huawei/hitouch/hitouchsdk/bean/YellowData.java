package com.huawei.hitouch.hitouchsdk.bean;

/**
 * A yellow-page entry for a phone number: the business name, its yellow-page id and Base64 photo.
 */
public class YellowData {
    private final String name;
    private final String ypid;
    private String photo;

    public YellowData(String name, String ypid) {
        this.name = name;
        this.ypid = ypid;
    }

    public String getName() {
        return this.name;
    }

    public String getYpid() {
        return this.ypid;
    }

    public String getPhoto() {
        return this.photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
