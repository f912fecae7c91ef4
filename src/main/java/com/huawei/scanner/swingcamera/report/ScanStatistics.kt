/*
 * Counts frames by detection state. recordDetectionState bumps one of six counters for six
 * recognised codes, the getters expose each counter, and frameCount sums them on every read.
 * Nothing resets the counters, so an instance accumulates for its whole life, and reporters that
 * hold it read the running totals.
 */
package com.huawei.scanner.swingcamera.report

/**
 * 扫描统计项
 */
class ScanStatistics {
    // 各检测状态出现的帧数
    private var initialStateCount = 0

    private var codeNotDetectedCount = 0

    private var codeParseFailedCount = 0

    private var needZoomCount = 0

    private var overExposedCount = 0

    private var underExposedCount = 0

    /**
     * 获取扫描总帧数
     *
     * @return  扫描总帧数
     */
    val frameCount: Int
        get() = initialStateCount + codeNotDetectedCount + codeParseFailedCount +
                needZoomCount + overExposedCount + underExposedCount

    /**
     * 按检测状态码累计帧数
     */
    fun recordDetectionState(detectionState: Int?) {
        // Null and codes outside the six listed change nothing, so they are not part of
        // frameCount. For example, recording 4, 4096, 4096 and 7 leaves frameCount at 3.
        when (detectionState) {
            4 -> initialStateCount++
            4096 -> codeNotDetectedCount++
            4097 -> codeParseFailedCount++
            4098 -> needZoomCount++
            4099 -> overExposedCount++
            4100 -> underExposedCount++
            else -> {
                // nothing
            }
        }
    }

    /**
     * 未检测到码的帧数
     */
    fun getCodeNotDetectedCount(): Int {
        return codeNotDetectedCount
    }

    /**
     * 码解析失败的帧数
     */
    fun getCodeParseFailedCount(): Int {
        return codeParseFailedCount
    }

    /**
     * 初始状态的帧数
     */
    fun getInitialStateCount(): Int {
        return initialStateCount
    }

    /**
     * 需要缩放的帧数
     */
    fun getNeedZoomCount(): Int {
        return needZoomCount
    }

    /**
     * 过曝的帧数
     */
    fun getOverExposedCount(): Int {
        return overExposedCount
    }

    /**
     * 欠曝的帧数
     */
    fun getUnderExposedCount(): Int {
        return underExposedCount
    }
}
