package app.scan.reporting

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

/**
 * 扫描模式相关的事件上报。
 */
class ShootingReporter {
    private fun reportEvent(eventId: Int, json: JSONObject) {
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), eventId, json)
    }


    /**
     * 上报扫描模式的数量与索引。
     *
     * @param mode 当前扫描模式
     * @param num 总数量
     * @param index 当前索引
     */
    fun reportIndex(mode: String, num: Int, index: Int) = reportEvent(
        480,
        JSONObject().apply {
            put("scanMode", mode)
            // Counts and indices are sent as strings, not JSON numbers, the same as the index in
            // reportSwipe.
            put("num", num.toString())
            put("index", index.toString())
        }
    )

    /**
     * 上报拍摄页面上的滑动操作。
     *
     * @param mode 当前扫描模式
     * @param index 索引
     * @param direction 滑动方向
     */
    fun reportSwipe(mode: String, index: Int, direction: String) = reportEvent(
        482,
        JSONObject().apply {
            put("scanMode", mode)
            put("index", index.toString())
            put("direction", direction)
            // Swipes reported here are always tagged with the "shooting" page.
            put("page", "shooting")
        }
    )
}
