/*
 * HiAi counts as supported only on a preset device config with the HiAi switch on.
 */
package com.huawei.hitouch.ocrmodule

import com.huawei.base.util.Switches
import com.huawei.scanner.common2.DeviceConfig

class HiAiDefaultChecker : HiAiSupportChecker {
    override fun isHiAiSupport() = DeviceConfig.isOptbPreset() && Switches.isHiAiSupported()
}
