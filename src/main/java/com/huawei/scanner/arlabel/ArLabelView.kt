/*
 * These are the operations a label view gives its presenter: state transitions returning
 * Completable, the accessibility description and the on-screen position.
 */
package com.huawei.scanner.arlabel

import android.graphics.Rect
import io.reactivex.rxjava3.core.Completable

/** 标签View
 *
 */
interface ArLabelView {

    fun show(): Completable

    fun hide(): Completable

    fun activate(): Completable

    fun deactivate(): Completable

    fun hideActivated(): Completable

    fun setContentDescription(contentDescription: CharSequence)

    fun setPosition(position: Rect)
}
