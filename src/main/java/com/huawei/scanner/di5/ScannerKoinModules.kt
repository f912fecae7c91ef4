package com.huawei.scanner.di5

object ScannerKoinModules {
    /**
     * Built once, on first access to this object, from ScannerModuleConfig.
     */
    val module: h.b.c.i.a_2 = h.b.d.b.b(false, ScannerModuleConfig)
}
