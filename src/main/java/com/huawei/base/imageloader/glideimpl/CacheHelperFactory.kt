package com.huawei.base.imageloader.glideimpl

import com.huawei.base.imageconfig.ImageCache

/**
 * Builds the disk image cache for an app version.
 */
interface CacheHelperFactory {
    fun create(appVersion: Int): ImageCache
}
