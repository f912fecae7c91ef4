// Stand-in for the cloud PDK's access description: holds what the builder is given.
package com.huawei.hiai.cloudpdk.unifiedaccess;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AccessInfo {
    private final String mUrl;
    private final String mSender;
    private final String mReceiver;
    private final String mMessageName;
    private final String mGrsServiceKey;
    private final String mDeviceCategory;
    private final String mDeviceId;
    private final String mAk;
    private final String mSk;
    private final String mToken;
    private final String mLanguage;
    private final String mLocate;
    private final String mAppVersion;
    private final String mAppName;
    private final Map<String, String> mExtensionHeadMap;

    private AccessInfo(Builder builder) {
        mUrl = builder.url;
        mSender = builder.sender;
        mReceiver = builder.receiver;
        mMessageName = builder.messageName;
        mGrsServiceKey = builder.grsServiceKey;
        mDeviceCategory = builder.deviceCategory;
        mDeviceId = builder.deviceId;
        mAk = builder.ak;
        mSk = builder.sk;
        mToken = builder.token;
        mLanguage = builder.language;
        mLocate = builder.locate;
        mAppVersion = builder.appVersion;
        mAppName = builder.appName;
        mExtensionHeadMap = builder.extensionHeadMap == null
            ? Collections.emptyMap() : new HashMap<>(builder.extensionHeadMap);
    }

    public String getUrl() {
        return mUrl;
    }

    public String getToken() {
        return mToken;
    }

    /** The descriptive fields as request headers (no secrets); empty values are left out. */
    Map<String, String> toHeaders() {
        Map<String, String> headers = new HashMap<>(mExtensionHeadMap);
        put(headers, "sender", mSender);
        put(headers, "receiver", mReceiver);
        put(headers, "messageName", mMessageName);
        put(headers, "deviceCategory", mDeviceCategory);
        put(headers, "deviceId", mDeviceId);
        put(headers, "language", mLanguage);
        put(headers, "locate", mLocate);
        put(headers, "appVersion", mAppVersion);
        put(headers, "appName", mAppName);
        return headers;
    }

    private static void put(Map<String, String> headers, String key, String value) {
        if (value != null && !value.isEmpty()) {
            headers.put(key, value);
        }
    }

    public static class Builder {
        private String url;
        private String sender;
        private String receiver;
        private String messageName;
        private String grsServiceKey;
        private String deviceCategory;
        private String deviceId;
        private String ak;
        private String sk;
        private String token;
        private String language;
        private String locate;
        private String appVersion;
        private String appName;
        private Map<String, String> extensionHeadMap;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSender(String sender) {
            this.sender = sender;
            return this;
        }

        public Builder setReceiver(String receiver) {
            this.receiver = receiver;
            return this;
        }

        public Builder setMessageName(String messageName) {
            this.messageName = messageName;
            return this;
        }

        public Builder setGrsServiceKey(String grsServiceKey) {
            this.grsServiceKey = grsServiceKey;
            return this;
        }

        public Builder setDeviceCategory(String deviceCategory) {
            this.deviceCategory = deviceCategory;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setAk(String ak) {
            this.ak = ak;
            return this;
        }

        public Builder setSk(String sk) {
            this.sk = sk;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setLocate(String locate) {
            this.locate = locate;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setExtensionHeadMap(Map<String, String> extensionHeadMap) {
            this.extensionHeadMap = extensionHeadMap;
            return this;
        }

        public AccessInfo build() {
            return new AccessInfo(this);
        }
    }
}
