/*
 * Supplies a Koin-shaped definition function that returns a BitmapCapture backed by
 * BitmapCaptureImpl.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.ocrmodule.base.BitmapCapture
import com.huawei.scanner.capture.BitmapCaptureImpl
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object BitmapCaptureFactory : Function2<Scope, ParametersHolder, BitmapCapture> {
    /**
     * Neither argument is read, and each call constructs a separate instance.
     */
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): BitmapCapture {
        return BitmapCaptureImpl()
    }
}
