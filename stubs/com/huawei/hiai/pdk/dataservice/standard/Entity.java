// Stand-in for the HiAI data service's entity base.
package com.huawei.hiai.pdk.dataservice.standard;

public abstract class Entity {
    public abstract boolean isValid();
}
