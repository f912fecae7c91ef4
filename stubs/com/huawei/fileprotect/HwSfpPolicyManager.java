// Stand-in for the vendor file protection policy manager: the ROM feature is absent, so there is no manager.
package com.huawei.fileprotect;

import android.content.Context;

import java.io.IOException;

public final class HwSfpPolicyManager {
    private HwSfpPolicyManager() {
    }

    /** Null: file protection labels are not supported here. */
    public static HwSfpPolicyManager getDefault() {
        return null;
    }

    public static boolean isSupportIudf() {
        return false;
    }

    public void setEcePolicy(Context context, String path) throws IOException, IllegalAccessException {
    }

    public void setSecePolicy(Context context, String path) throws IOException, IllegalAccessException {
    }

    public int setLabel(Context context, String path, String key, String value, int flag) {
        return -1;
    }
}
