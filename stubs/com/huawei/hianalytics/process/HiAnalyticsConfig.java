// Stand-in for the vendor analytics config: kept but never used to send anything.
package com.huawei.hianalytics.process;

public class HiAnalyticsConfig {
    private HiAnalyticsConfig() {
    }

    public static class Builder {
        /**
         * Each setter here ignores its argument, and build() returns an empty config, whereas the
         * real builder keeps these settings for reporting.
         */
        public Builder setCollectURL(String url) {
            return this;
        }

        public Builder setChannel(String channel) {
            return this;
        }

        public Builder setUdid(String udid) {
            return this;
        }

        public Builder setImei(String imei) {
            return this;
        }

        public Builder setEnableImei(boolean enable) {
            return this;
        }

        public Builder setEnableAndroidID(boolean enable) {
            return this;
        }

        public Builder setEnableUUID(boolean enable) {
            return this;
        }

        public Builder setAutoReportThreshold(int threshold) {
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig();
        }
    }
}
