/*
 * Writes boolean feature flags into a ScannerTranslateModeStorage that Koin injects lazily, so the
 * store is resolved on the first write rather than when the object is first loaded.
 */
package com.huawei.scanner.privacy.prefs

import com.huawei.scanner.safelabel.impl.ScannerTranslateModeStorage
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object FeaturePreferenceUtil : KoinComponent {

    private val resolverLazy: Lazy<ScannerTranslateModeStorage> = inject()

    @JvmStatic
    fun writeFeatureFlag(key: String, value: Boolean) {
        getStore().putBoolean(key, value)
    }

    private fun getStore(): ScannerTranslateModeStorage {
        return resolverLazy.value
    }
}
