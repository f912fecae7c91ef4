/*
 * Bundles one eraser stroke's path and paint with its end point and an optional start point.
 */
package com.huawei.scanner.paperrestore.views

import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF

data class EraserPath(
    val path: Path,
    val paint: Paint,
    val downPoint: PointF?,
    val upPoint: PointF
)
