package com.huawei.scanner.calorie.data

import android.graphics.Rect

class CalorieResultBuilder {
    private var mapper: ((Rect) -> Rect)? = null

    // Falls back to the identity mapping when no mapper has been set.
    val rectMapper: (Rect) -> Rect
        get() = mapper ?: IdentityRectMapper

    fun setMapper(onMapRect: (Rect) -> Rect) {
        this.mapper = onMapRect
    }

    var heat = 0

    var weight = 0

    var isActualWeight = false

    private var position: Rect? = null

    fun setPosition(position: Rect?) {
        this.position = position
    }

    /**
     * Stays null until assigned; KirinCalorieClassifier then sends the text "null" as the tag.
     */
    var tagId: Int? = null

    /**
     * Mapped on each read, so a mapper set after setPosition still applies at build time.
     */
    private val mappedPosition: Rect?
        get() = position?.let { rectMapper.invoke(it) }

    /**
     * The mapped food box and whether it joins the detection results: only once a real weight
     * was measured.
     */
    val calorieInfo: CalorieInfo
        get() = CalorieInfo(mappedPosition, isActualWeight)

    class CalorieInfo(val detectRect: Rect?, val shouldAdd: Boolean)

    private object IdentityRectMapper : (Rect) -> Rect {
        override fun invoke(rect: Rect): Rect {
            return rect
        }
    }

    fun build(): CalorieResult {
        return CalorieResult(heat, weight, mappedPosition, isActualWeight)
    }
}
