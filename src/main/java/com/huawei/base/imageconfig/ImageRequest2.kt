/*
 * Collects image load options in a Builder and turns them into a read-only request that is passed
 * to ImageLoader's current loader. Each Builder setter records one option and returns the Builder
 * so calls chain. into() sets the target view, builds the request and dispatches it straight away,
 * so it has to be the last call. The request uses the Builder's context or, when that is null, the
 * application context stored by ImageLoader.initialize.
 */
package com.huawei.base.imageconfig

import android.content.Context
import android.net.Uri
import android.view.View
import com.huawei.base.imageconfig.params.FixedSize
import com.huawei.base.imageconfig.params.ImageSize
import com.huawei.base.imageconfig.params.ImageSource
import com.huawei.base.imageconfig.params.PixelFormat
import com.huawei.base.imageconfig.params.RadiusTransformation
import com.huawei.base.imageconfig.params.ResourceSource
import com.huawei.base.imageconfig.params.ScaleType
import com.huawei.base.imageconfig.params.Transformation
import com.huawei.base.imageconfig.params.UriSource
import com.huawei.base.imageconfig.params.UrlSource

class ImageRequest2 {
    /**
     * Every field is copied from the Builder when into() runs, so later setter calls on that
     * Builder do not change a request that has already been dispatched.
     */
    val context: Context
    val source: ImageSource
    val view: View?
    val size: ImageSize
    val placeholderRes: Int
    val rotation: Int
    val transformation: Transformation
    val scaleType: ScaleType?
    val scaleTypeFallback: ScaleType?
    val pixelFormat: PixelFormat
    val listener: ImageLoader.ImageLoadListener?

    private constructor(
        context: Context,
        source: ImageSource,
        cacheEnabled: Boolean,
        view: View?, size: ImageSize, placeholderRes: Int, rotation: Int,
        transformation: Transformation, scaleType: ScaleType?, scaleTypeFallback: ScaleType?,
        pixelFormat: PixelFormat, listener: ImageLoader.ImageLoadListener?
    ) {
        this.context = context
        this.source = source
        this.view = view
        this.size = size
        this.placeholderRes = placeholderRes
        this.rotation = rotation
        this.transformation = transformation
        this.scaleType = scaleType
        this.scaleTypeFallback = scaleTypeFallback
        this.pixelFormat = pixelFormat
        this.listener = listener
    }

    /**
     * A null builder context falls back to ImageLoader.applicationContext, which throws if
     * initialize has not been called yet.
     */
    private constructor(builder: Builder) : this(
        builder.context ?: ImageLoader.applicationContext, builder.source, builder.cacheEnabled,
        builder.target, builder.size, builder.placeholderRes, builder.rotation, builder.transformation,
        builder.scaleType, builder.scaleTypeFallback, builder.pixelFormat, builder.listener
    )

    /**
     * Private, so Builder.into is the only path by which a request reaches the loader.
     */
    private fun dispatch() {
        ImageLoader.getLoader().intercept(this)
    }

    class Builder(internal val context: Context?) {
        /**
         * Defaults are an empty URL, a 0x0 size, placeholder 0, rotation 0, radius 0, RGB_565, no
         * scale types and no listener; a builder given only a target still dispatches with these
         * values.
         */
        internal var source: ImageSource = UrlSource("")
            private set
        internal var cacheEnabled: Boolean = false
            private set
        internal var target: View? = null
            private set
        internal var size: ImageSize = FixedSize(0, 0)
            private set
        internal var placeholderRes: Int = 0
            private set
        internal var rotation: Int = 0
            private set
        internal var transformation: Transformation = RadiusTransformation(0)
            private set
        internal var scaleType: ScaleType? = null
            private set
        internal var scaleTypeFallback: ScaleType? = null
            private set
        internal var pixelFormat: PixelFormat = PixelFormat.RGB_565
            private set
        internal var listener: ImageLoader.ImageLoadListener? = null
            private set

        /**
         * into returns Unit, so nothing chains after it; calling it again with another view builds
         * and dispatches a second request from the same builder state.
         */
        fun into(targetView: View) {
            target = targetView
            ImageRequest2(this).dispatch()
        }

        fun loadResource(resId: Int): Builder {
            source =
                ResourceSource(resId)
            return this
        }

        /**
         * loadResource, loadUrl and loadUri all write the same source field, so only the last of
         * them takes effect.
         */
        fun loadUrl(url: String): Builder {
            source = UrlSource(url)
            return this
        }

        fun loadUri(uri: Uri): Builder {
            source = UriSource(uri)
            return this
        }

        /**
         * 下面是一些状态修饰的方法，每次都是return this 用于连续调用
         * 作用是使用该Request 需要有什么状态
         */

        fun resize(width: Int, height: Int): Builder {
            // Width and height are not checked; zero or negative values reach the loader as given.
            size = FixedSize(width, height)
            return this
        }

        /**
         * centerInside, fitCenter and centerCrop each overwrite scaleType, so the last one called
         * wins.
         */
        fun centerInside(): Builder {
            scaleType = ScaleType.CENTER_INSIDE
            return this
        }

        /**
         * withRadius and roundedCorners both replace transformation, so the radius from the later
         * call is the one used.
         */
        fun withRadius(radius: Int): Builder {
            transformation = RadiusTransformation(radius)
            return this
        }

        fun withPlaceholder(placeholderRes: Int): Builder {
            this.placeholderRes = placeholderRes
            return this
        }

        /**
         * The loader reads rotation as the error image's drawable id, so the error image goes there.
         */
        fun withError(errorRes: Int): Builder {
            // withError and rotate write the same field, so the later call wins:
            // withError(5).rotate(90) leaves rotation at 90.
            rotation = errorRes
            return this
        }

        fun fitCenter(): Builder {
            scaleType = ScaleType.FIT_CENTER
            return this
        }

        /**
         * Sets only the fallback scale type, so roundedCorners(8).fitCenter() gives scaleType
         * FIT_CENTER, scaleTypeFallback CENTER_CROP and radius 8.
         */
        fun roundedCorners(radius: Int): Builder {
            scaleTypeFallback = ScaleType.CENTER_CROP
            transformation = RadiusTransformation(radius)
            return this
        }

        fun centerCrop(): Builder {
            scaleType = ScaleType.CENTER_CROP
            return this
        }

        fun rotate(degrees: Int): Builder {
            rotation = degrees
            return this
        }

        /**
         * pixelFormat already starts as RGB_565, so this sets the same value the builder begins
         * with.
         */
        fun useRgb565(): Builder {
            pixelFormat = PixelFormat.RGB_565
            return this
        }
    }
}
