/*
 * Mutable holder for a dialog's title, message and button texts, all starting null.
 */
package com.huawei.scanner.thirdparty

/**
 * 第三方通用弹窗内容信息
 *
 */
class ThirdPartyDialogInfo {

    var title : String ?= null

    var message : String ?= null

    var positiveText : String ?= null

    var negativeText : String ?= null

}
