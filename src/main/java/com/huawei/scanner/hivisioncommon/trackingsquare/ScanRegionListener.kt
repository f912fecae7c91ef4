package com.huawei.scanner.hivisioncommon.trackingsquare

/**
 * 扫描画面框时对ScanRegionView的绘制回调
 */
interface ScanRegionListener {

    /**
     * 更新选取范围
     * @param points 线段顶点
     */
    fun onRegionUpdate(points: FloatArray)
}
