package com.huawei.scanner.hwclassify.viewholder

import android.view.View

/**
 * 渲染完成回调
 *
 */
interface RenderFinishListener {

    /**
     * 渲染完成回调
     *
     * @param view fastView，需要判空
     */
    fun onRenderFinish(view: View?)
}
