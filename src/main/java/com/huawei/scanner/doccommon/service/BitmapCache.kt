/*
 * Keeps the latest bitmap the algorithm service delivers through each callback, with one nullable
 * property per callback that is readable from outside but set only here. Each callback overwrites
 * its property with whatever it receives, null included, so only the last delivery is kept.
 */
package com.huawei.scanner.doccommon.service

import android.graphics.Bitmap

/**
 * 位图缓存. 算法层通过注册回调的方式，保存bitmap缓存
 *
 */
class BitmapCache : AlgorithmCallback.AlgorithmCallbackStub() {

    /**
     * Set only by onOriginal; DocAlgorithmEntry.matchesWithOffset reads it after its crop call, so
     * it holds whatever the service last sent there.
     */
    var resizeBitmap: Bitmap? = null
        private set

    var bwBitmap: Bitmap? = null
        private set

    var examBwBitmap: Bitmap? = null
        private set

    var examColorBitmap: Bitmap? = null
        private set

    var idCardBwBitmap: Bitmap? = null
        private set

    var colorEnhanceBitmap: Bitmap? = null
        private set

    var idCardColorBitmap: Bitmap? = null
        private set

    override fun onOriginal(original: Bitmap?) {
        resizeBitmap = original
    }

    override fun onRotated(rotatePicture: Bitmap?) {
        colorEnhanceBitmap = rotatePicture
    }

    override fun onFiltered(filterPicture: Bitmap?) {
        examColorBitmap = filterPicture
    }

    override fun onDeskewed(deskewPicture: Bitmap?) {
        examBwBitmap = deskewPicture
    }

    override fun onSharpened(sharpenPicture: Bitmap?) {
        idCardColorBitmap = sharpenPicture
    }

    override fun onDenoised(denoisePicture: Bitmap?) {
        idCardBwBitmap = denoisePicture
    }

    override fun onBinarized(binarizePicture: Bitmap?) {
        bwBitmap = binarizePicture
    }

}
