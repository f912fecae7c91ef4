/*
 * Carries the rendered view holders for a recognition, or only an error code when built through
 * createError. getView builds the view of the single holder on first use, handing the activity to
 * holders that need one. isViewValid reports whether such a holder is set.
 */
package com.huawei.scanner.hwclassify.bean

import android.app.Activity
import android.view.View
import com.huawei.scanner.hwclassify.viewholder.ActivitySuppliedHolder
import com.huawei.scanner.hwclassify.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

/**
 * 云端识别返回的结果
 *
 */
class HwRenderResult private constructor(val errorCode: Int) {
    var results: ArrayList<BaseViewHolder> = ArrayList()

    var result: BaseViewHolder? = null

    /**
     * Returns null when no holder is set. bindData runs only while the holder has no view yet, so
     * later calls reuse the view it built.
     */
    fun getView(activity: Activity): View? {
        val baseViewHolder = result
        if (baseViewHolder != null) {
            if (baseViewHolder is ActivitySuppliedHolder) {
                // The activity is passed inside a WeakReference, so the holder does not keep it
                // from being collected.
                baseViewHolder.setActivity(WeakReference(activity))
            }
            val rv = baseViewHolder.view
            if (rv == null) {
                baseViewHolder.bindData()
            }
            return baseViewHolder.view
        }
        return null
    }

    fun isViewValid(): Boolean {
        return result != null
    }

    fun release() {

    }

    constructor(result: BaseViewHolder?) : this(0) {
        this.result = result
    }

    constructor(results: ArrayList<BaseViewHolder>) : this(0) {

    }

    companion object {
        @JvmStatic
        fun createError(errorCode: Int): HwRenderResult {
            return HwRenderResult(errorCode)
        }
    }
}
