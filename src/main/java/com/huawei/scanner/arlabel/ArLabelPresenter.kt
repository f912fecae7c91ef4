/*
 * Tracks one AR label's display state and turns each change into the matching call on its
 * ArLabelView. A status assignment runs the transition picked from the old and new state, stores
 * the state, then has the injected LabelDescriber rebuild the accessibility text from it.
 * Replacing view hands the current look from the old view to the new one.
 */
package com.huawei.scanner.arlabel

import android.app.Activity
import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.scanner.view.ArLabelController
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import kotlin.properties.Delegates

/**
 * Presenter will hold the responsibility of updating its status.
 * It is the core logic for it. All the update work will be finished here.
 * 标签Presenter的实现,继承自PresenterCallback和KoinComponent
 * @param activity 页面
 * @param labelId labelID
 */
abstract class ArLabelPresenter(val activity: Activity, private val labelId: Int):PresenterCallback,KoinComponent {
    private val tag: String = "ArLabelPresenter_$labelId"

    // describer will update content description when set the status
    private val labelDescriber: LabelDescriber by inject { parametersOf(this) }

    /**
     * 代理传入的观察的属性,具体可以看kotlin中委派属性的用法,Observable会在改变之后被调用
     */
    open var view: ArLabelView by Delegates.observable<ArLabelView>(ArLabelController(this, activity, labelId)) { _, old, new ->
        when (status) {
            // A hidden label needs no handover, so neither view is called.
            LabelStatus.NONE -> Logger.logInfo(
                tag,
                "setView: label $labelId is not visible, will skip"
            )
            LabelStatus.NORMAL -> {
                old.apply { hide() }
                new.apply { show() }
            }
            // The old view leaves through hideActivated and the new one goes straight to the
            // activated look through activate, not show.
            LabelStatus.ACTIVATED -> {
                old.apply { hideActivated() }
                new.apply { activate() }
            }
        }
    }

    /**
     * 对应三种状态
     * 设置状态 需要考虑前后之间的关系
     */
    open var status: LabelStatus = LabelStatus.NONE
        set(value) {
            Logger.logInfo(tag, "setStatus: $field -> $value")
            // The branch is picked by the old state in field. Pairs not listed, including
            // assigning the same state again, only log a warning but are still stored. For
            // example, NONE to ACTIVATED leaves the view untouched, yet status becomes ACTIVATED.
            when (field) {
                LabelStatus.NONE -> {
                    when (value) {
                        LabelStatus.NORMAL -> view.show()
                        else -> Logger.logWarn(tag, "setStatus: not supported yet: $field to $value")
                    }
                }
                LabelStatus.NORMAL -> {
                    when (value) {
                        LabelStatus.NONE -> view.hide()
                        LabelStatus.ACTIVATED -> view.activate()
                        else -> Logger.logWarn(tag, "setStatus: not supported yet: $field to $value")
                    }
                }
                LabelStatus.ACTIVATED -> {
                    when (value) {
                        LabelStatus.NONE -> view.hideActivated()
                        LabelStatus.NORMAL -> view.deactivate()
                        else -> Logger.logWarn(tag, "setStatus: not supported yet: $field to $value")
                    }
                }
            }
            // This must run before updateContentDescription, which reads presenter.status to
            // choose the selected or unselected text.
            field = value
            labelDescriber.updateContentDescription()
        }


    /**
     * 设置View的位置
     */
    open fun setPosition(position: Rect) {
        Logger.logInfo(tag, "setPosition: $position")
        view.setPosition(position)
    }

    /**
     * 设置标签的编号
     */
    open fun setLabelNumber(number: Int) {
        // Storing the number also rebuilds the description at once.
        labelDescriber.setLabelNumber(number)
    }

}
