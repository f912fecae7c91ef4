/*
 * Registers the doc-scan feature with ARouter and supplies its two Koin modules to the code that
 * loads it.
 */
package com.huawei.scanner.docscan.fetcher

import com.alibaba.android.arouter.facade.annotation.Route
import module.ModuleProvider
import org.koin.core.module.Module

/**
 * 文档扫描模块接入顶层类
 */
@Route(path = "/DocScan/DocScanModuleFetcher")
class DocScanModuleFetcher : ModuleProvider {

    override fun getModule(): List<Module> {
        return listOf(docScanModule, module)
    }
}
