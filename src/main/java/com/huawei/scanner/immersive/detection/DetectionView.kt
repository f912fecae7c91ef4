package com.huawei.scanner.immersive.detection

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import app.resources.MaskSelectConfig
import app.resources.MaskSelectView

/**
 * View side of immersive detection. The fragment links it to a DetectionPresenter through
 * setPresenter before attachView. getMagnifierView may return null, so callers must handle that.
 */
interface DetectionView {
    /**
     * get container
     * @return container
     */
    fun getContainer(): ViewGroup

    /**
     * get preview view
     * @return preview view
     */
    fun getPreviewView(): View

    /**
     * get rotation
     * @return rotation
     */
    fun getRotation(): Int

    /**
     * get context
     * @return context
     */
    fun getContext(): Context

    /**
     * show preview image
     * @param previewBitmap preview image
     * @param rotation rotation
     */
    fun showPreview(previewBitmap: Bitmap?, rotation: Int)

    /**
     * get text selector
     * @return text selector
     */
    fun getTextSelector(): MaskSelectConfig

    /**
     * get state
     * @return state
     */
    fun getState(): Int

    /**
     * reset view
     */
    fun resetView()

    /**
     * release
     */
    fun release()

    /**
     * get magnifier view
     * @return magnifier view
     */
    fun getMagnifierView(): MaskSelectView?

    /**
     * set presenter
     */
    fun setPresenter(presenter: DetectionPresenter)

    /**
     * apply config
     */
    fun applyConfig(config: ImmersiveTextDetectionConfig)

    /**
     * refresh text selector
     */
    fun refresh()
}
