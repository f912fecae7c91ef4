/*
 * Holds the application context and chooses the RequestInterceptor that each ImageRequest2 is
 * handed to.
 */
package com.huawei.base.imageconfig

import android.content.Context
import android.graphics.drawable.Drawable
import com.huawei.base.imageloader.glideimpl.GlideImageLoader

class ImageLoader {
    companion object {
        private val customLoader: RequestInterceptor? = null
        /**
         * This is lateinit, so reading it before initialize runs throws; requests built with a
         * null context read it.
         */
        lateinit var applicationContext: Context

        @JvmStatic
        fun initialize(applicationContext: Context) {
            ImageLoader.applicationContext = applicationContext
        }

        @JvmStatic
        fun createBuilder(context: Context?): ImageRequest2.Builder {
            return ImageRequest2.Builder(context)
        }

        /**
         * customLoader is a val holding null, so each call returns a new GlideImageLoader.
         */
        internal fun getLoader(): RequestInterceptor {
            return customLoader ?: GlideImageLoader()
        }
    }

    interface ImageLoadListener {
        fun onResourceReady(drawable: Drawable)
        fun onLoadCleared()
    }
}
