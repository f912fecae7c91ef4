/*
 * Scale modes set by centerInside, fitCenter and centerCrop; roundedCorners uses CENTER_CROP as
 * the fallback.
 */
package com.huawei.base.imageconfig.params

enum class ScaleType {
    CENTER_INSIDE,
    FIT_CENTER,
    CENTER_CROP}
