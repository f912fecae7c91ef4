/*
 * Applies a Matrix to integer points by flattening them to floats, mapping them, then truncating
 * back to Points.
 */
package com.huawei.scanner.hivisioncommon.trackingsquare

import android.graphics.Matrix
import android.graphics.Point

class PointTransformer {
    fun mapPoints(input: Array<Point>, matrix: Matrix):Array<Point>{
        val transformed = input.toFloatArray()
        // The result is sized like the input, so an empty input maps to an empty result.
        val result = FloatArray(transformed.size)
        matrix.mapPoints(result, transformed)
        return result.toPointArray()
    }

}
