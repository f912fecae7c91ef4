/*
 * Menu entry that sends the selected text to translation through a JumpActions instance resolved
 * from Koin on each click, recording the source first.
 */
package com.huawei.base.ui.widget.menu.item

import android.app.Activity
import android.content.Context
import com.huawei.base.ActionStrings
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.jump.JumpActions
import com.huawei.base.ui.widget.menu.SelectionMenuItem
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 提取文本翻译菜单项，通过Koin获取JumpActions，且跳转到提取文本翻译中。
 */
class TranslateMenuItem(private val context: Context, private val source: String) : SelectionMenuItem(context),
    KoinComponent {

    /**
     * Runs after every selection, whether or not the jump happened.
     */
    private var jumpCallback: (() -> Unit)? = null

    override fun getLabel(): String {
        return context.resources.getString(ActionStrings.mode_translator)
    }

    /**
     * get() throws if Koin has no JumpActions definition.
     */
    override fun onSelected(selectedContent: String) {
        val jumpActions: JumpActions = get()
        // Starting translation needs an Activity; any other context only logs an error.
        if (context is Activity) {
            jumpActions.recordSource(source)
            jumpActions.startTranslate(context, selectedContent)
        } else {
            Logger.logError("TranslateItem", "fail to jump")
        }
        // 跳转之后执行回调
        jumpCallback?.invoke()

    }

    /**
     * 回调接口，在选中的内容处理完成之后调用。
     * @param callback 回调
     */
    fun setJumpCallback(callback: () -> Unit) {
        jumpCallback = callback
    }

}
