/*
 * Sealed base type for the transformation that a request passes to the loader.
 */
package com.huawei.base.imageconfig.params

sealed class Transformation
