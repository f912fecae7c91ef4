// Stand-in for the page-detect SDK client: no local page-detect service is on this device.
package com.huawei.pagedetectsdk;

import android.content.Context;

public class PageDetectClient {
    public PageDetectClient(Context context) {
    }
}
