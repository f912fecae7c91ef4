package com.huawei.hitouch.hitouchcommon.common.bigdatareporter

/**
 * State of the current trigger that the big-data reports share: how the selection was made, how
 * often the rect was modified, the default selection and the last cloud card url.
 */
object HiTouchCommonReportToBigData {
    private var defaultSelectLines = 0
    private var modifyRectCount = 0
    private var cloudCardUrl = ""
    private var textSettingType = 0
    private var shoppingProvider = ""
    private var stateChangeToShopping = 0
    private var isFirstTriggerHiTouch = false
    private var isTriggerByClickLabel = false
    private var isTriggerByDragging = false
    private var isTriggerByRect = false

    @JvmStatic
    fun setDefaultSelectLines(lines: Int) {
        defaultSelectLines = lines
    }

    @JvmStatic
    fun getDefaultSelectLines(): Int = defaultSelectLines

    @JvmStatic
    fun addModifyRectCount() {
        modifyRectCount++
    }

    @JvmStatic
    fun resetModifyRectCount() {
        modifyRectCount = 0
    }

    @JvmStatic
    fun setCloudCadrUrl(url: String?) {
        cloudCardUrl = url ?: ""
    }

    @JvmStatic
    fun getCloudCardUrl(): String = cloudCardUrl

    @JvmStatic
    fun getTextSettingType(): Int = textSettingType

    @JvmStatic
    fun setShoppingProvider(provider: String?) {
        shoppingProvider = provider ?: ""
    }

    @JvmStatic
    fun setStateChangeToShopping(state: Int) {
        stateChangeToShopping = state
    }

    /**
     * A new trigger starts: the ways of selecting are cleared.
     */
    @JvmStatic
    fun setFirstTriggerHiTouch(isFirst: Boolean) {
        isFirstTriggerHiTouch = isFirst
        if (isFirst) {
            isTriggerByClickLabel = false
            isTriggerByDragging = false
            isTriggerByRect = false
        }
    }

    @JvmStatic
    fun setTriggerByClickLabel(isTrigger: Boolean) {
        isTriggerByClickLabel = isTrigger
    }

    @JvmStatic
    fun setTriggerByDragging(isTrigger: Boolean) {
        isTriggerByDragging = isTrigger
    }

    @JvmStatic
    fun setTriggerByRect(isTrigger: Boolean) {
        isTriggerByRect = isTrigger
    }
}
