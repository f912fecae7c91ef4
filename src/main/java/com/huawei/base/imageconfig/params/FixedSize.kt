/*
 * Target size as explicit width and height; Builder.resize sets it, and the default is 0x0.
 */
package com.huawei.base.imageconfig.params

class FixedSize(val width: Int, val height: Int) : ImageSize()
