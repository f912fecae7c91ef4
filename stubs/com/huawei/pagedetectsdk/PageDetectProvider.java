// Stand-in for the page-detect SDK provider: no local page-detect service is on this device.
package com.huawei.pagedetectsdk;

public class PageDetectProvider {
    public PageDetectProvider() {
    }
}
