/*
 * Configures the app-wide Glide instance with a disk cache under the app cache directory and
 * RGB_565 as the default decode format. Manifest module parsing is turned off.
 */
package com.huawei.base.imageloader.glideimpl

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class CommonGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 1024 * 1024 * 500 is 524,288,000 bytes, a 500 MB cap for the "GlideDisk" directory.
        builder.setDiskCache(DiskLruCacheFactory(context.cacheDir.path + "/GlideDisk", 1024 * 1024 * 500.toLong()))

        // Set glide default format to RGB565, consuming half the memory compared to ARGB_8888
        builder.setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_RGB_565))
    }

    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
