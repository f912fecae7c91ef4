/*
 * Receives each dispatched ImageRequest2; ImageLoader.getLoader decides which implementation is
 * used.
 */
package com.huawei.base.imageconfig

interface RequestInterceptor {

    fun intercept(request: ImageRequest2)
}
