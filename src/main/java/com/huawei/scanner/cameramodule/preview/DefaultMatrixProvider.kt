/*
 * Supplies a new identity Matrix on each call, so no two callers share one instance.
 */
package com.huawei.scanner.cameramodule.preview

import android.graphics.Matrix

class DefaultMatrixProvider : MatrixProvider {
    override fun createMatrix(): Matrix {
        return Matrix()
    }
}
