/*
 * Sends scan-mode interaction events through BasicReporter. Each event is a JSON object with the
 * mode and, where one is given, the page index as a string. Only page swipes depend on state:
 * lastIndex keeps the previous index, so that a swipe event is sent only for a real change. The
 * swipe direction comes from comparing the old index with the new one.
 */
package com.huawei.scanner.doccommon.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class MotionReporter {
    /**
     * -1 means no index has been seen yet; it is updated on every reportPageSwipe call.
     */
    private var lastIndex = -1

    /**
     * For example, lastIndex 3, newIndex 2 and totalIndex 2 returns false, while lastIndex 3,
     * newIndex 2 and totalIndex 5 returns true.
     */
    private fun judgeIsValidIndexChange(newIndex: Int, totalIndex: Int): Boolean {
        if (lastIndex == -1) {
            // 初始值，无需上报
            return false
        }

        if (newIndex == lastIndex - 1 && newIndex == totalIndex) {
            // 索引回退到末页，无需上报
            return false
        }

        if (newIndex == lastIndex) {
            // 索引未变化，无需上报
            return false
        }

        return true
    }

    private fun report(eventId: Int, data: JSONObject) {
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), eventId, data)
    }

    fun reportMotion(mode: String, index: Int, motion: String) {
        report(484,
                JSONObject().apply {
                    put("scanMode", mode)
                    put("index", index.toString())
                    put("motion", motion)
                }
        )
    }

    fun reportIndex(mode: String, index: Int) {
        report(483,
                JSONObject().apply {
                    put("scanMode", mode)
                    put("index", index.toString())
                }
        )
    }

    fun reportModeExit(mode: String) {
        report(485,
                JSONObject().apply {
                    put("scanMode", mode)
                }
        )
    }

    fun reportPageSwipe(mode: String, newIndex: Int, totalIndex: Int) {
        if (judgeIsValidIndexChange(newIndex, totalIndex)) {
            report(482,
                JSONObject().apply {
                    put("scanMode", mode)
                    // The index sent is the page being left, not newIndex; moving from 2 to 3
                    // sends index 2 and direction right.
                    put("index", lastIndex.toString())
                    put("direction", if (newIndex > lastIndex) "right" else "left")
                    put("page", "preview")
                }
            )
        }
        // Updated even when nothing is reported, so the first call only records the starting
        // index.
        lastIndex = newIndex
    }

    fun reportZoom(zoom: String, modeName: String, index: Int) {
        report(481,
                JSONObject().apply {
                    put("zoom", zoom)
                    put("scanMode", modeName)
                    put("index", index.toString())
                }
        )
    }
}
