// Stand-in for one resource metadata entry of the HiAI data service (IDS).
package com.huawei.hiai.pdk.dataservice.kv.bean;

public class ResMetaDataValues {
    private ResMetaQueryValue resMetaQueryValue = new ResMetaQueryValue();

    public ResMetaQueryValue getResMetaQueryValue() {
        return resMetaQueryValue;
    }

    public void setResMetaQueryValue(ResMetaQueryValue resMetaQueryValue) {
        this.resMetaQueryValue = resMetaQueryValue;
    }

    /** Where the resource lies. */
    public static class ResMetaQueryValue {
        private String resPath = "";

        public String getResPath() {
            return resPath;
        }

        public void setResPath(String resPath) {
            this.resPath = resPath;
        }
    }
}
