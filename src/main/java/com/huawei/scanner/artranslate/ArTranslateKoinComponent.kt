/*
 * Marks the AR translate module as a Koin component; getKoin returns the default Koin instance
 * unchanged.
 */
package com.huawei.scanner.artranslate

import com.huawei.scanner.translatearmodule.interf.TranslateArmMarker
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

class ArTranslateKoinComponent : TranslateArmMarker, KoinComponent {

    override fun getKoin(): Koin = super.getKoin()
}
