/*
 * Declares a single factory method returning an android.graphics.Matrix; implementations decide
 * how that matrix is created.
 */
package com.huawei.scanner.cameramodule.preview

import android.graphics.Matrix

interface MatrixProvider {
    fun createMatrix(): Matrix
}
