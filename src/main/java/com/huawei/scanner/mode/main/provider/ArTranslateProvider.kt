/*
 * Registers the AR translation mode provider at an ARouter path without adding any behaviour.
 */
package com.huawei.scanner.mode.main.provider

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/Translate/ArTranslateProvider")
class ArTranslateProvider : ArTranslateModeProvider()
