// Stand-in for the vendor AR engine configuration.
package com.huawei.hiar;

public class ARConfigBase {
    private ArType arType;

    public ARConfigBase(ARSession session) {
    }

    public void setArType(ArType arType) {
        this.arType = arType;
    }

    public ArType getArType() {
        return arType;
    }

    public enum ArType {
        CALORIE_AR
    }
}
