// Stand-in for the vendor update SDK's upgrade description (never produced: no update is offered).
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int oldVersionCode_;
    public int versionCode_;
    public String version_;
}
