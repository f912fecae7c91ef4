/*
 * Reads the local DIS version from the data manager set through setDisDataManager and logs it.
 */
package com.huawei.hitouch.casedeviceprojection.cases;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.casedeviceprojection.datainterface.IDisDataManager;

/**
 * Get DIS version can case
 */
public class GetDisVersionCase {
    private static final String TAG = "GetDisVersionCase";

    private IDisDataManager mDisDataManager = null;

    /**
     * The manager is not checked for null, so setDisDataManager must be called first.
     */
    public String getDisVersion() {
        String version = mDisDataManager.getDisVersion();
        Logger.logDebug(TAG, "getDisVersion: version:" + version);
        return version;
    }

    public void setDisDataManager(IDisDataManager disDataManager) {
        mDisDataManager = disDataManager;
    }
}
