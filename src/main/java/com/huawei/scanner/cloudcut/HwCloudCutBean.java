/*
 * Nested model of a cloud reply, read as getResult, then getFeatureStatus, then each entry's
 * feature name and status string. No setters exist, so the fields are filled from outside the
 * class, and any unset field reads as null.
 */
package com.huawei.scanner.cloudcut;

import com.huawei.scanner.result.BasicResult;

/**
 * Cloud answer saying which recognition features are cut (switched "off") on this device.
 */
public class HwCloudCutBean extends BasicResult {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private FeatureStatusBean[] featureStatus;

        public FeatureStatusBean[] getFeatureStatus() {
            return featureStatus;
        }

        public static class FeatureStatusBean {
            private String feature;
            private String status;

            public String getFeature() {
                return feature;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
