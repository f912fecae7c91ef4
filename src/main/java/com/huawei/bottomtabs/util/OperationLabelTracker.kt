package com.huawei.bottomtabs.util

import android.view.View
import android.widget.ImageView
import com.huawei.base.log.Logger
import java.lang.ref.WeakReference

/**
 * Follows one operation label shown on a tab item: the label view is held weakly, so a tracker
 * left in a list does not keep a detached tab alive.
 */
class OperationLabelTracker {
    private var labelRef: WeakReference<ImageView>? = null

    /**
     * Shows the label; a later attach replaces the label followed before.
     */
    fun attach(labelView: ImageView) {
        Logger.logInfo(TAG, "attach")
        labelRef = WeakReference(labelView)
        labelView.visibility = View.VISIBLE
    }

    /**
     * Drops the label image and the reference. A label already collected is skipped.
     */
    fun release() {
        labelRef?.get()?.let {
            Logger.logInfo(TAG, "release")
            it.setImageDrawable(null)
        }
        labelRef = null
    }

    companion object {
        private const val TAG = "OperationLabelTracker"
    }
}
