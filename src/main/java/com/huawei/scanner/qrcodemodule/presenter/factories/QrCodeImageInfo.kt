package com.huawei.scanner.qrcodemodule.presenter.factories

import android.graphics.Bitmap

/**
 * 用于封装二维码图片信息的数据类
 */
data class QrCodeImageInfo(var bitmap: Bitmap?, var byteArray: ByteArray?, var width: Int, var height: Int)
