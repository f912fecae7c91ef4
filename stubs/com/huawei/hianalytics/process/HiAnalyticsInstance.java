// Stand-in for the vendor analytics instance: records and reports nothing.
package com.huawei.hianalytics.process;

import android.content.Context;

import java.util.LinkedHashMap;

public class HiAnalyticsInstance {
    private HiAnalyticsInstance() {
    }

    public void onEvent(int type, String eventId, LinkedHashMap<String, String> values) {
    }

    public void onReport(int type) {
    }

    public void setHansetBrandId(String brand) {
    }

    public void setHandsetManufacturer(String manufacturer) {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setOperConf(HiAnalyticsConfig config) {
            return this;
        }

        public Builder setMaintConf(HiAnalyticsConfig config) {
            return this;
        }

        public HiAnalyticsInstance create(String tag) {
            return new HiAnalyticsInstance();
        }

        public HiAnalyticsInstance refresh(String tag) {
            return new HiAnalyticsInstance();
        }
    }
}
