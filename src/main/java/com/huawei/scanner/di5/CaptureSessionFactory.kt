package com.huawei.scanner.di5

import com.huawei.scanner.resulttip.ShareSaveTipHelper

/**
 * Ignores both arguments; every call builds a new ShareSaveTipHelper.
 */
object CaptureSessionFactory : Function2<h.b.c.m.a_2, h.b.c.j.a_2, ShareSaveTipHelper> {
    override fun invoke(koinScope: h.b.c.m.a_2, parameters: h.b.c.j.a_2): ShareSaveTipHelper {
        return ShareSaveTipHelper()
    }
}
