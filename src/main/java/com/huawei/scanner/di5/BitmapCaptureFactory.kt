package com.huawei.scanner.di5

import com.huawei.hitouch.ocrmodule.base.BitmapCapture
import com.huawei.scanner.capture.BitmapCaptureImpl

/**
 * Ignores both arguments; every call returns a new BitmapCaptureImpl.
 */
object BitmapCaptureFactory : Function2<h.b.c.m.a_2, h.b.c.j.a_2, BitmapCapture> {
    override fun invoke(koinScope: h.b.c.m.a_2, parameters: h.b.c.j.a_2): BitmapCapture {
        return BitmapCaptureImpl()
    }
}
