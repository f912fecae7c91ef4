// Stand-in for the HiAI translation SDK's plugin-upgrade callback.
package com.huawei.hiai.translation2;

public interface IUpgradePluginCallback {
    void onProgress(int progress);

    void onResult(int resultCode);
}
