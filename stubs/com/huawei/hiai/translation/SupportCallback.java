// Stand-in for the HiAI translation SDK's supported-languages callback.
package com.huawei.hiai.translation;

public interface SupportCallback {
    void onSupport(ISupportResponse response);
}
