/*
 * Holds one calorie reading: heat, weight, an optional food box and whether the weight was
 * measured.
 */
package com.huawei.scanner.calorie.data

import android.graphics.Rect

data class CalorieResult(val heat: Int, val weight: Int, val position: Rect?, val isActualWeight: Boolean)
