package com.huawei.scanner.common2

/**
 * This class contains helper method to handle class changes for different sdk
 */
object ProductClassNames {
    /**
     * get Build class Name
     */
    @JvmStatic
    fun getBuildClassName(): String {
        // Only Honor-brand devices at API level 31 or above use the hihonor package names; every
        // other device gets the huawei names.
        return if (ProductUtils.isHonorNewSdk()) {
            "com.hihonor.android.os.Build"
        } else {
            "com.huawei.android.os.BuildEx"
        }
    }

    /**
     * get FoldableScreenManager class name
     */
    @JvmStatic
    fun getFoldScreenManagerClassName(): String {
        return if (ProductUtils.isHonorNewSdk()) {
            "com.hihonor.android.fsm.HwFoldScreenManagerEx"
        } else {
            "com.huawei.android.fsm.HwFoldScreenManagerEx"
        }
    }
}
