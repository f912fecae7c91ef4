/*
 * Assembles a OneTimeCache keyed by Bitmap whose loader is the ocrText method of the scope's
 * HiVisionMainDetector, and hands it the work-qualified CoroutineScope; no parameters are read.
 */
package com.huawei.scanner.di5

import android.graphics.Bitmap
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.scanner.detect.HiVisionMainDetector
import com.huawei.scanner.detect.OneTimeCache
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * 在工作协程作用域中执行检测器 OCR 的缓存
 */
internal object OcrEngineSingle: Function2<Scope, ParametersHolder, OneTimeCache<Bitmap, HiAiOcrResult>> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OneTimeCache<Bitmap, HiAiOcrResult> {
        // The CoroutineScope must be registered under the Coroutine_Scope_Work name, and a missing
        // definition makes get throw.
        return OneTimeCache<Bitmap, HiAiOcrResult>(
            scope.get<CoroutineScope>(clazz = CoroutineScope::class, qualifier = named("Coroutine_Scope_Work"), parameters = null),
            scope.get<HiVisionMainDetector>(clazz = HiVisionMainDetector::class, qualifier = null, parameters = null)::ocrText)
    }
}
