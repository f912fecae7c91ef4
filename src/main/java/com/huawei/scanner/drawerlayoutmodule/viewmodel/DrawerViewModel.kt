/*
 * Holds a drawer's state as LiveData: sheet state, anchor, position, drag offset, the expand,
 * collapse and hide progress, plus visibility and loading flags. Writers go through the set
 * methods, which assign value and therefore must run on the main thread, while observers read the
 * exposed LiveData. reset returns the anchor, anchor target, position, drag offset, plain fields
 * and sheet state to their starting values. It leaves the progress values, state source,
 * visibility and loading as they are.
 */
package com.huawei.scanner.drawerlayoutmodule.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.huawei.scanner.drawerlayoutmodule.config.DrawerConfig

class DrawerViewModel : ViewModel() {
    private val mStateSource = MutableLiveData(6)
    private val mAnchorValue = MutableLiveData(0)
    private val mAnchorTarget = MutableLiveData(-1)
    private val mSheetState = MutableLiveData(6)
    private val mPosition = MutableLiveData(0)
    /**
     * The drag offset starts as null, unlike the progress values, which start at 0; reset sets it
     * back to null.
     */
    private val mDragOffset: MutableLiveData<Int?> by lazy { MutableLiveData<Int?>(null) }
    private val mExpandProgress: MutableLiveData<Int?> by lazy { MutableLiveData<Int?>(0) }
    private val mCollapseProgress: MutableLiveData<Int?> by lazy { MutableLiveData<Int?>(0) }
    private val mHideProgress: MutableLiveData<Int?> by lazy { MutableLiveData<Int?>(0) }

    val anchorLive: LiveData<Int> = mAnchorValue
    val sheetStateLive: LiveData<Int> = mSheetState
    val positionLive: LiveData<Int> = mPosition
    /**
     * These four getters expose the MutableLiveData itself, so callers can also write it directly
     * without the set methods.
     */
    val dragOffsetLive: MutableLiveData<Int?> get() = mDragOffset
    val expandProgressLive: MutableLiveData<Int?> get() = mExpandProgress
    val collapseProgressLive: MutableLiveData<Int?> get() = mCollapseProgress
    val hideProgressLive: MutableLiveData<Int?> get() = mHideProgress

    val visible: MutableLiveData<Boolean?> = MutableLiveData(true)
    val loading: MutableLiveData<Boolean?> = MutableLiveData(false)

    /**
     * state and isExpanded are plain fields, not LiveData, so no observer is told when they
     * change; reset sets them to 0 and false.
     */
    var state: Int = 0
    var isExpanded: Boolean = false

    private var drawerConfig: DrawerConfig? = null

    /**
     * The config the drawer fragment was given; null until setConfig.
     */
    val config: DrawerConfig?
        get() = drawerConfig

    fun setConfig(value: DrawerConfig?) {
        drawerConfig = value
    }

    fun setStateSource(value: Int) {
        mStateSource.value = value
    }

    fun setAnchorTarget(value: Int) {
        mAnchorTarget.value = value
    }

    fun setSheetState(value: Int) {
        mSheetState.value = value
    }

    fun setExpandProgress(value: Int) {
        mExpandProgress.value = value
    }

    fun setDragOffset(value: Int) {
        mDragOffset.value = value
    }

    fun setCollapseProgress(value: Int) {
        mCollapseProgress.value = value
    }

    fun setHideProgress(value: Int) {
        mHideProgress.value = value
    }

    fun setPosition(value: Int) {
        mPosition.value = value
    }

    fun setAnchorValue(value: Int) {
        mAnchorValue.value = value
    }

    /**
     * The drag offset is cleared before the sheet state goes back to 6, so an observer reacting to
     * the sheet state already sees a null drag offset.
     */
    fun reset() {
        dragOffsetLive.value = null
        mAnchorTarget.value = -1
        setPosition(0)
        setAnchorValue(0)
        isExpanded = false
        state = 0
        setSheetState(6)
    }
}
