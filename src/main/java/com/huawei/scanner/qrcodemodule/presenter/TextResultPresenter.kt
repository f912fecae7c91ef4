/*
 * Binds a StatusView to ResultPresenter for text results; the class adds no members of its own.
 */
package com.huawei.scanner.qrcodemodule.presenter

import com.huawei.scanner.qrcodemodule.view2.ResultPresenter
import com.huawei.scanner.qrcodemodule.view2.StatusView
import org.koin.core.component.KoinComponent

class TextResultPresenter(private val textResultFragment: StatusView) : ResultPresenter, KoinComponent
