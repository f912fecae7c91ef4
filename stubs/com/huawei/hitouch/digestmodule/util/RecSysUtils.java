// Stand-in for the digest module's recommendation flags: there is no recommender here to tell.
package com.huawei.hitouch.digestmodule.util;

public final class RecSysUtils {
    private RecSysUtils() {
    }

    public static void setDigestCollectUsed() {
    }
}
