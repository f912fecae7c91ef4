/*
 * Container activity that passes display side mode 1.
 */
package com.huawei.scanner.basicmodule.activity

open class ContainerScannerActivity : BaseContainerActivity() {

    override fun getDisplaySideMode() = 1

}
