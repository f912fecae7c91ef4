/*
 * Finds the corner points of a document in a bitmap with a model fetched from the injected
 * provider on every call.
 */
package com.huawei.scanner.hivisioncommon.trackingsquare

import android.graphics.Bitmap
import android.graphics.Point
import com.huawei.base.log.Logger
import calsabex.CalsaBexModelProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 文档扫描领域引擎，调用它的方法获取图像中的文档的顶点坐标
 */
class DocScanEngine : KoinComponent {

    private val engine: CalsaBexModelProvider by inject()

    /**
     * 文档顶点检测
     *
     * @param bitmap BitMap
     */
    fun scan(bitmap: Bitmap): Array<Point> {
        Logger.logVerbose(TAG, "scan")
        val engineInstance = engine.provideModel()
        // An empty array stands for both a missing model and a null detection result, so callers
        // need no null check.
        return engineInstance?.detectCorners(bitmap) ?: arrayOf()
    }

    companion object {
        private const val TAG = "DocScanEngine"
    }
}
