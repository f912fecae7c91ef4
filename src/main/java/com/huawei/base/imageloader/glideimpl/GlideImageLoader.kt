/*
 * Turns an image request config into a Glide load and starts it into the view, but only if that
 * view is an ImageView. intercept resolves the source into a Drawable builder. It then runs
 * placeholder, size, transformation, decode-format and listener steps in that order. Each step
 * returns the builder to carry forward, and a step with nothing configured returns it unchanged.
 * Results go back to the config's listener through a wrapper.
 */
package com.huawei.base.imageloader.glideimpl

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.huawei.base.imageconfig.ImageRequest2 as ImageRequest
import com.huawei.base.imageconfig.RequestInterceptor
import com.huawei.base.imageconfig.params.FixedSize
import com.huawei.base.imageconfig.params.GranularCornerParams
import com.huawei.base.imageconfig.params.PixelFormat
import com.huawei.base.imageconfig.params.RadiusTransformation
import com.huawei.base.imageconfig.params.ResourceSource
import com.huawei.base.imageconfig.params.ScaleType
import com.huawei.base.imageconfig.params.UriSource
import com.huawei.base.imageconfig.params.UrlSource
import com.huawei.base.log.Logger

@android.annotation.SuppressLint("CheckResult")
internal class GlideImageLoader : RequestInterceptor {

    override fun intercept(config: ImageRequest) {
        val context = config.context
        // Glide.with rejects a destroyed Activity, so a finishing or destroyed one stops the load
        // here. Only a log entry is written, and the config's listener is never called.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            Logger.logError("GlideImageLoader", "invalid activity context, fail to load")
            return
        }
        val requestManager = Glide.with(context)
        var requestTarget: RequestBuilder<Drawable> = buildRequest(config, requestManager)
        applyPlaceholders(config, requestTarget)
        requestTarget = applyOverride(config, requestTarget)
        requestTarget = applyTransform(config, requestTarget)
        requestTarget = applyFormat(config, requestTarget)
        requestTarget = addListener(config, requestTarget)

        val view = config.view
        // For any other kind of view the builder is configured but never started, so nothing loads
        // and no listener callback fires.
        if (view is ImageView) {
            requestTarget.into(view)
        }
    }

    private fun buildRequest(config: ImageRequest, manager: RequestManager): RequestBuilder<Drawable> {
        // The when has no else branch, so it must match every source type; a new source subtype
        // needs a case here.
        return when (val source = config.source) {
            is UrlSource -> manager.load(source.url)
            is UriSource -> manager.load(source.uri)
            is ResourceSource -> manager.load(source.resId)
        }
    }

    // The error and thumbnail requests are set on the given builder in place; it is returned unchanged.
    private fun applyPlaceholders(config: ImageRequest, request: RequestBuilder<Drawable>): RequestBuilder<Drawable> {
        // The same corner transform, if there is one, is reused for the error and thumbnail
        // drawables.
        val transformation = roundedCornersTransform(config)
        // A positive rotation value is loaded as a drawable resource and set as the error request,
        // which is shown when the main load fails. A value of 0 or less adds no error request.
        if (config.rotation > 0) {
            val drawable = AppCompatResources.getDrawable(config.context, config.rotation)
            // Glide applies multiple transforms in order, so the scale transform runs first and
            // the corners are cut from the bitmap it produces.
            val result = if (transformation != null) {
                Glide.with(config.context).load(drawable).transform(transformation(config), transformation)
            } else {
                Glide.with(config.context).load(drawable).transform(transformation(config))
            }
            request.error(result)
        }
        // A positive placeholderRes becomes a thumbnail request, which Glide shows until the main
        // image arrives; 0 or less skips it.
        if (config.placeholderRes > 0) {
            val drawable = AppCompatResources.getDrawable(config.context, config.placeholderRes)
            val result = if (transformation != null) {
                Glide.with(config.context).load(drawable).transform(transformation(config), transformation)
            } else {
                Glide.with(config.context).load(drawable).transform(transformation(config))
            }
            request.thumbnail(result)
        }
        return request
    }

    private fun applyOverride(config: ImageRequest, builder: RequestBuilder<Drawable>): RequestBuilder<Drawable> {
        val size = config.size
        // Both dimensions must be nonzero. For example, FixedSize(300, 0) leaves the builder
        // unchanged, and Glide then sizes the image from the target view.
        if (size is FixedSize && size.width != 0 && size.height != 0) {
            return builder.override(size.width, size.height)
        }
        return builder
    }

    private fun applyFormat(config: ImageRequest, builder: RequestBuilder<Drawable>): RequestBuilder<Drawable> {
        return when (config.pixelFormat) {
            PixelFormat.RGB_565 -> builder.format(DecodeFormat.PREFER_RGB_565)
            PixelFormat.ARGB_8888 -> builder.format(DecodeFormat.PREFER_ARGB_8888)
            else -> builder
        }
    }

    private fun applyTransform(config: ImageRequest, builder: RequestBuilder<Drawable>): RequestBuilder<Drawable> {
        val transformation = roundedCornersTransform(config)
        var requestTarget = builder
        val scaleTypeFallback = config.scaleTypeFallback
        // With a fallback scale type, the corners are applied after that scale transform; without
        // one, only the corners are applied. With no corner transform, the builder is returned
        // untouched even when a fallback is set.
        if (scaleTypeFallback != null && transformation != null) {
            requestTarget = requestTarget.transform(cornerTransformation(config), transformation)
        } else if (transformation != null) {
            requestTarget = requestTarget.transform(transformation)
        }
        return requestTarget
    }

    private fun roundedCornersTransform(config: ImageRequest): BitmapTransformation? {
        // No else branch here either, so every transformation type must be matched.
        return when (val transform = config.transformation) {
            is GranularCornerParams -> GranularRoundedCorners(
                transform.topLeft, transform.topRight, transform.bottomRight, transform.bottomLeft
            )

            is RadiusTransformation -> {
                // A radius of 0 or less yields null, which makes both applyTransform and
                // applyPlaceholders skip rounding.
                if (transform.radius > 0) RoundedCorners(transform.radius) else null
            }
        }
    }

    /**
     * Maps scaleTypeFallback to a Glide transform; any other value, including null, becomes
     * CenterCrop.
     */
    private fun cornerTransformation(config: ImageRequest): BitmapTransformation {
        return when (config.scaleTypeFallback) {
            ScaleType.CENTER_INSIDE -> CenterInside()
            ScaleType.FIT_CENTER -> FitCenter()
            ScaleType.CENTER_CROP -> CenterCrop()
            else -> CenterCrop()
        }
    }

    /**
     * Same mapping as cornerTransformation, but it reads scaleType and is used only for the error
     * and thumbnail drawables.
     */
    private fun transformation(config: ImageRequest): BitmapTransformation {
        return when (config.scaleType) {
            ScaleType.CENTER_INSIDE -> CenterInside()
            ScaleType.FIT_CENTER -> FitCenter()
            ScaleType.CENTER_CROP -> CenterCrop()
            else -> CenterCrop()
        }
    }

    private fun addListener(config: ImageRequest, builder: RequestBuilder<Drawable>): RequestBuilder<Drawable> {
        return builder.listener(ConfigRequestListener(config))
    }

    private class ConfigRequestListener(
        private val config: ImageRequest
    ) : RequestListener<Drawable> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // A failed load is reported as onLoadCleared. Returning false lets Glide go on to show
            // the error request, if one was set. A null config listener is skipped.
            config.listener?.onLoadCleared()
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide still set the drawable on the target after the listener
            // has received it.
            config.listener?.onResourceReady(resource)
            return false
        }
    }
}
