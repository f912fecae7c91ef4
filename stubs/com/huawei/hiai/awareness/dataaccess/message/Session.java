// Stand-in for the session header of a context-awareness data message.
package com.huawei.hiai.awareness.dataaccess.message;

import java.util.concurrent.atomic.AtomicInteger;

public class Session {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private int messageId;
    private String messageName;
    private String deviceModel;
    private String deviceCategory;
    private String deviceName;
    private String packageName;

    public static int getNextMessageId() {
        return NEXT_ID.incrementAndGet();
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getMessageName() {
        return messageName;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
