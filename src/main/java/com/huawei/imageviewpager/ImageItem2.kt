package com.huawei.imageviewpager

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import com.huawei.common.viewpager.BitmapCache
import com.huawei.imageviewpager.fragment.ItemImageWrapperImpl
import com.huawei.imageviewpager.fragment.LoadState

/**
 * state and progress are nullable, so callers must cope with an item exposing neither.
 */
interface ImageItem2 {
    /**
     * The source image url.
     */
    val srcImage: String?

    /**
     * The state of the image.
     */
    val state: LiveData<LoadState>?

    /**
     * Load bitmap.
     */
    suspend fun loadBitmap(): Bitmap?

    /**
     * Load thumbnail.
     */
    suspend fun loadThumbnail(): Bitmap?

    /**
     * Set image url and reload bitmap.
     * @param imageUrl the image url
     */
    suspend fun setImageUrl(imageUrl: String)

    /**
     * Set image path and reload bitmap.
     * @param path the image path
     */
    suspend fun setPath(path: String)

    /**
     * Seek to the given algorithm type.
     */
    suspend fun seekTo(type: Int)

    /**
     * Get the progress of image load.
     * @return the progress of image load
     */
    val progress: Int?

    /**
     * set page loading state
     */
    fun setLoading(loading: Boolean)

    /**
     * set page rotation degree
     */
    fun setPosition(degree: Int)

    companion object {
        /**
         * Create a new image item.
         */
        fun create(
            srcImage: String,
            imageAlgorithm: ImageAlgorithm,
            bitmapCache: BitmapCache,
            loadWhenCreate: Boolean = false
        ): ImageItem2 {
            // Always builds an ItemImageWrapperImpl. loadWhenCreate stays false unless the caller
            // passes true.
            return ItemImageWrapperImpl(
                rectifiedBitmapId = srcImage,
                imageAlgorithm = imageAlgorithm,
                enabled = loadWhenCreate,
                bitmapCache = bitmapCache
            )
        }
    }

}
