/*
 * Chooses an OcrRequest implementation and resolves it from Koin. The choice is made by the
 * injected OcrConfig's isHiAiSupport flag, or by whether the given argument is a HiAiOcrArgument.
 * The fallback is EmptyOcrRequest, so both types must be registered in Koin or get throws.
 */
package com.huawei.hitouch.ocrmodule.request

import com.huawei.hitouch.ocrmodule.OcrConfig
import com.huawei.hitouch.ocrmodule.base.argument.HiAiOcrArgument
import com.huawei.hitouch.ocrmodule.base.argument.OcrArgument
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * OCR 工厂 用于创建一个 OcrRequest
 */
class OcrRequestFactory : KoinComponent {

    /**
     * 根据配置文件创建OCR实现类
     */
    fun createOcrRequest(): OcrRequest {
        // Resolved lazily on the first read of config inside this call.
        val config: OcrConfig by inject()
        // 这里仅仅是一个示例 具体根据需求实现
        return if (config.isHiAiSupport()) {
            get<HiAiOcrRequest>()
        } else {
            get<EmptyOcrRequest>()
        }
    }

    /**
     * 根据arguments参数创建OCR实现类
     */
    fun createOcrRequestByArgument(argument: OcrArgument): OcrRequest {
        // 这里仅仅是一个示例 具体根据需求实现
        return if (argument is HiAiOcrArgument) {
            get<HiAiOcrRequest>()
        } else {
            get<EmptyOcrRequest>()
        }
    }
}
