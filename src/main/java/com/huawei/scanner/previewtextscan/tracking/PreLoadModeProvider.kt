/*
 * Registers an ARouter provider under the "/InputMethod/PreLoadMode" path; its init does nothing,
 * so resolving the route only yields an instance.
 */
package com.huawei.scanner.previewtextscan.tracking

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import org.koin.core.component.KoinComponent

/**
 * 预加载模式的路由提供者
 */
@Route(path = "/InputMethod/PreLoadMode")
class PreLoadModeProvider : IProvider, KoinComponent {
    override fun init(context: Context?) {
    }

}
