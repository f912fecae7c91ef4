/*
 * A result presenter that adds nothing beyond PagePresenter's clipboard copy.
 */
package com.huawei.scanner.qrcodemodule.view2

interface ResultPresenter : PagePresenter
