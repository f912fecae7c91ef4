/*
 * Container activity that passes display side mode 2.
 */
package com.huawei.scanner.basicmodule.activity

open class ContainerBlackSideActivity : BaseContainerActivity() {

    override fun getDisplaySideMode() = 2

}
