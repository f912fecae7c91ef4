/*
 * Chainable builder for a preview transform matrix: each step returns a TransformChain so calls
 * can be strung together, and getMatrix reads the result. Steps take no arguments.
 */
package com.huawei.scanner.hivisioncommon.preview

import android.graphics.Matrix

interface TransformChain {

    /**
     * 获取当前变换矩阵
     */
    fun getMatrix(): Matrix

    /**
     * 缩放
     */
    fun scale(): TransformChain

    /**
     * 平移
     */
    fun translate(): TransformChain

    /**
     * 旋转
     */
    fun rotate(): TransformChain

    /**
     * 翻转
     */
    fun flip(): TransformChain

    /**
     * 裁切
     */
    fun crop(): TransformChain

    /**
     * 逆向应用变化矩阵
     */
    fun invert(): TransformChain

    /**
     * 重置
     */
    fun reset2(): TransformChain
}
