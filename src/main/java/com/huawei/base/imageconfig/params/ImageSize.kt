/*
 * Sealed base type for the size that a request asks the loader for.
 */
package com.huawei.base.imageconfig.params

sealed class ImageSize
