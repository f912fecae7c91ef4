/*
 * Checks once whether the native OCR engine can be created on this device and reports the result
 * as translation readiness. The first isReady call runs the check, and later calls return the
 * cached answer.
 */
package com.huawei.scanner.artranslate

import com.huawei.base.log.Logger
import com.huawei.hivision.OCREngine
import com.huawei.scanner.translatearmodule.interf.TranslateReadyCheck

class ArTranslateIsolationImpl : TranslateReadyCheck {

    private var isArSupported: Boolean? = null

    private fun checkArSupport(): Boolean {
        return try {
            // Only whether the engine can be created is tested; the instance it returns is not
            // kept.
            OCREngine.getInstance()
            true
        } catch (exception: UnsatisfiedLinkError) {
            Logger.e("ArTranslateIsolationImpl", "load libiGraphicsKit.so failed")
            false
        } catch (exception: NoClassDefFoundError) {
            Logger.e("ArTranslateIsolationImpl", "isArSupport NoClassDefFoundError")
            false
        } catch (exception: Exception) {
            Logger.e("ArTranslateIsolationImpl", "isArSupport Exception")
            false
        }
    }

    override fun isReady(): Boolean {
        if (isArSupported == null) {
            isArSupported = checkArSupport()
        }
        return isArSupported ?: false
    }
}
