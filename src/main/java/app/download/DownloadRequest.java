/*
 * An immutable set of download parameters, filled in through the nested Builder and copied field
 * by field into the request when build is called. Getters return the stored values as they are,
 * except getHash, which passes the stored hash through RequestUtil.maskDeviceId and returns the
 * Optional it produces. The private constructor makes Builder the only way to obtain a request.
 */
package app.download;

import app.util.ContextHolder;
import app.util.RequestUtil;

import java.util.Map;
import java.util.Optional;

public class DownloadRequest {
    private final String url;
    private final String country;
    private final String userAgent;
    private final String dir;
    private final String fileName;
    private final String hash;
    private final String appId;
    private final String cookie;
    private final String language;
    private final String charset;
    private final String version;
    private final Map<String, String> headers;

    public String getDir() {
        return dir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCookie() {
        return cookie;
    }

    public Optional<String> getHash() {
        return RequestUtil.maskDeviceId(hash);
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getLanguage() {
        return language;
    }

    public String getVersion() {
        return version;
    }

    public String getCharset() {
        return charset;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getAppId() {
        return appId;
    }

    public String getCountry() {
        return country;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Each builder field is read exactly once here, so later setter calls on the same builder do
     * not change a request that is already built.
     */
    private DownloadRequest(final Builder builder) {
        this.url = builder.url;
        this.country = builder.country;
        this.userAgent = builder.userAgent;
        this.dir = builder.dir;
        this.fileName = builder.fileName;
        this.hash = builder.hash;
        this.appId = builder.appId;
        this.cookie = builder.cookie;
        this.language = builder.language;
        this.charset = builder.charset;
        this.version = builder.version;
        this.headers = builder.headers;
    }

    public static class Builder {
        private String dir;
        private String fileName;
        private String charset;
        private String version;
        /**
         * This default country code is kept unless something overwrites it before build.
         */
        private String country = "CN";
        private String url;
        private String userAgent;
        private String cookie;
        /**
         * This is evaluated when each Builder is constructed, so it takes whatever
         * ContextHolder.getAppName returns at that moment, not at build time.
         */
        private String language = ContextHolder.getAppName();
        private String hash;
        private String appId;
        private Map<String, String> headers;

        /**
         * Each call creates a new request from the builder's current values, so one builder can
         * produce several requests.
         */
        public DownloadRequest build() {
            return new DownloadRequest(this);
        }

        public Builder setCookie(String cookie) {
            this.cookie = cookie;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        /**
         * Directory and file name are set as a pair, so one cannot be changed without the other.
         */
        public Builder setPath(String dir, String fileName) {
            this.dir = dir;
            this.fileName = fileName;
            return this;
        }

        public Builder setHash(String hash) {
            this.hash = hash;
            return this;
        }
    }
}
