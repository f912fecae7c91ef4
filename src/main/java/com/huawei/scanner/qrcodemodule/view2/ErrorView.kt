/*
 * A view that reports errors only through the inherited onStatus callback.
 */
package com.huawei.scanner.qrcodemodule.view2

interface ErrorView : ViewCallback {
}
