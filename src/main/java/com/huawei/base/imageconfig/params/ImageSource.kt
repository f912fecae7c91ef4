/*
 * Sealed base type for where a request gets its image: a URL, a URI or a resource.
 */
package com.huawei.base.imageconfig.params

sealed class ImageSource
