/*
 * Connects a bottom sheet's coordinator to the fragment shown at a given index. Each call looks up
 * that fragment through the content view and, if it implements InnerSheetContentContract.View,
 * passes the call to the fragment or its presenter; otherwise it returns a fixed default such as
 * true, null or an empty adapter. updateContent is the main path: it shows the fragment, replays
 * cached heights, sets the presenter's callbacks back into the coordinator and mask presenter, and
 * delivers the select data once the fragment starts. The last heights received are stored so a
 * newly shown index gets them at once.
 */
package com.huawei.hitouch.sheetuikit.content

import android.app.Activity
import android.graphics.Rect

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.CloudRequestController
import com.huawei.hitouch.sheetuikit.CoordinatorPresenter
import com.huawei.hitouch.sheetuikit.SheetController
import com.huawei.hitouch.sheetuikit.action.EmptySheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.action.SheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.content.innercontent.ActionControllablePresenter
import com.huawei.hitouch.sheetuikit.content.innercontent.CloudRequestControllablePresenter
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.hitouch.sheetuikit.content.innercontent.LaterExtraInfoHandler
import com.huawei.hitouch.sheetuikit.content.innercontent.MaskControllablePresenter
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetControllablePresenter
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetControllablePresenterEx
import com.huawei.hitouch.sheetuikit.content.innercontent.TabControllablePresenter
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.footer.EmptyFooterAdapter
import com.huawei.hitouch.sheetuikit.footer.FooterAdapter
import com.huawei.hitouch.sheetuikit.mask.common.HiAiMaskPresenterImpl
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import com.huawei.hitouch.sheetuikit.mask.extraInfo.EmptyExtraInfoViewHolder
import com.huawei.hitouch.sheetuikit.mask.extraInfo.ExtraInfoViewHolder
import com.huawei.scanner.basicmodule.bean.SharedData

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class BottomSheetContentPresenter(
    private val activity: Activity,
    private val scope: Scope
) : BottomSheetContentContract.Presenter, KoinComponent {
    /**
     * Resolved eagerly with getOrNull, so it is null when the scope has no definition; the view
     * and coordinator below are resolved lazily on first use.
     */
    private val maskPresenter: HiAiMaskPresenterImpl? = scope.getOrNull {
        parametersOf(activity, scope)
    }

    private val bottomSheetContentView: BottomSheetContentView? by scope.injectOrNull {
        parametersOf(activity, scope)
    }

    private val coordinatorPresenter: CoordinatorPresenter? by scope.injectOrNull {
        parametersOf(activity)
    }

    private var cachedShareDataHashmap: Map<Class<*>, SharedData> = LinkedHashMap()
    /**
     * Zero means no height has been received yet; updateInitialContentHeight replays only positive
     * values.
     */
    private var cachedCenterShowHeight = 0
    private var cachedFullShowHeight = 0

    /**
     * Returns null when the view is missing, there is no fragment at the index, or the fragment is
     * not a contract view.
     */
    private fun getInnerSheetContentPresenter(index: Int): InnerSheetContentContract.Presenter? {
        val fragment = bottomSheetContentView?.getFragment(index)
        return if (fragment is InnerSheetContentContract.View) {
            fragment.getPresenter()
        } else {
            null
        }
    }

    private fun initPresenter(index: Int): InnerSheetContentContract.Presenter? {
        Logger.logInfo(
            TAG, "initPresenter cachedShareData: ${cachedShareDataHashmap.keys}"
        )
        // Only a TabControllablePresenter gets the tab change operator, and only when the
        // coordinator supplies one.
        return getInnerSheetContentPresenter(index)?.apply {
            if (this is TabControllablePresenter) {
                coordinatorPresenter?.getTabChangeOperator()?.let {
                    this.setTabChangeOperator(it)
                }
            }
        }
    }

    /**
     * Sets the presenter's reselect, later-extra-info and hide/show marks callbacks to this
     * class's coordinator and mask presenter; updateContent ignores the returned presenter.
     */
    private fun setFunctionToMaskControllablePresenter(index: Int): InnerSheetContentContract.Presenter? {
        return getInnerSheetContentPresenter(index)?.apply {
            if (this is MaskControllablePresenter) {
                this.setReSelectImageFunction { rect, isImageOnly ->
                    reSelectImageToMask(rect, isImageOnly)
                }
                this.setLaterExtraInfoHandler(
                    object : LaterExtraInfoHandler {
                        override fun laterExtraInfo(
                            extraInfo: SheetContentLaterExtraInfo,
                            extraInfoViewHolder: ExtraInfoViewHolder) {
                            updateExtraInfoToMask(extraInfo, extraInfoViewHolder)
                        }
                    })
                this.setHideAllMarksCallback {
                    maskPresenter?.hideAllMarks()
                }
                this.setShowAllMarksCallback {
                    maskPresenter?.showAllMarks()
                }
            }
        }
    }

    private fun setFunctionToActionControllablePresenter(index: Int) {
        getInnerSheetContentPresenter(index)?.apply {
            if (this is ActionControllablePresenter) {
                this.setUpdateActionFunction {updateActionFunction()}
            }
        }
    }

    /**
     * The fragment is shown before the heights are replayed and the content is handed over, so
     * lookups by index reach the fragment being displayed. The bottom state height is read last,
     * after the content has been set up.
     */
    override fun updateContent(selectData: SelectData, index: Int, controller: SheetController?) {
        Logger.logInfo(TAG, "updateContent")
        bottomSheetContentView?.showFragment(index)
        updateInitialContentHeight(index)
        updateFragmentContent(index, selectData, controller)

        // Clears the extra info left on the mask by earlier content before the new presenter's
        // callbacks are set.
        updateExtraInfoToMask(SheetContentLaterExtraInfo.createEmpty(), EmptyExtraInfoViewHolder())

        setFunctionToMaskControllablePresenter(index)
        setFunctionToActionControllablePresenter(index)
        updateBottomStateHeight(index)
    }

    private fun updateFragmentContent(index: Int, selectData: SelectData, controller: SheetController?) {
        Logger.logInfo(TAG, "updateFragmentContent $index")
        val innerSheetContentPresenter = initPresenter(index)
        // A null controller means setSheetController is not called at all.
        if (controller != null && innerSheetContentPresenter is SheetControllablePresenter) {
            innerSheetContentPresenter.setSheetController(controller)
        }
        val fragment = bottomSheetContentView?.getFragment(index)
        if (fragment is InnerSheetContentContract.View) {
            // A new observer is added on every call. Because androidx catches a new observer up to
            // the current lifecycle state, an already started fragment gets ON_START, and the
            // data, straight away.
            fragment.lifecycle.addObserver(
                FragmentObserver(
                    innerSheetContentPresenter,
                    fragment,
                    selectData
                )
            )
        }
    }

    /**
     * Hands the select data to the presenter once the fragment has started, then stops observing.
     */
    private class FragmentObserver(
        private val presenter: InnerSheetContentContract.Presenter?,
        private val fragment: Fragment,
        private val selectData: SelectData
    ) : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            Logger.logInfo(TAG, "onStart")
            presenter?.updateContent(
                selectData
            )
            // Removing itself means a later stop and restart does not send the same select data
            // again.
            fragment.lifecycle.removeObserver(this)
        }

    }

    fun reSelectImageToMask(rect: Rect, isImageOnly: Boolean = false) {
        // An empty rect, for example Rect(10, 10, 10, 50) with zero width, leaves the mask
        // unchanged.
        if(!rect.isEmpty) {
            val maskStatus =
                MultiObjectMaskStatus.createImageOnlyMask(rect, isImageOnly)
            coordinatorPresenter?.updateMask(maskStatus)
        }
    }

    private fun updateExtraInfoToMask(
        laterExtraInfo: SheetContentLaterExtraInfo,
        extraInfoViewHolder: ExtraInfoViewHolder
    ) {
        coordinatorPresenter?.updateExtraInfoToMask(laterExtraInfo, extraInfoViewHolder)
    }

    override fun updateFullShowHeight(fullShowHeight: Int, index: Int) {
        // Cached even when the fragment is hidden, so updateInitialContentHeight can pass it on
        // when an index is shown.
        cachedFullShowHeight = fullShowHeight
        val fragment = bottomSheetContentView?.getFragment(index)
        if (fragment is InnerSheetContentContract.View && fragment.isVisible) {
            fragment.onContentFullHeightChanged(fullShowHeight)
        }
    }

    override fun updateCenterShowHeight(centerShowHeight: Int, index: Int) {
        cachedCenterShowHeight = centerShowHeight
        val fragment = bottomSheetContentView?.getFragment(index)
        if (fragment is InnerSheetContentContract.View && fragment.isVisible) {
            fragment.onContentCenterHeightChanged(centerShowHeight)
        }
    }

    /**
     * Example: center height 0 and full height 1200 replays only the full height, because zero
     * counts as not yet received.
     */
    private fun updateInitialContentHeight(index: Int) {
        if (cachedCenterShowHeight > 0) {
            updateCenterShowHeight(cachedCenterShowHeight, index)
        }
        if (cachedFullShowHeight > 0) {
            updateFullShowHeight(cachedFullShowHeight, index)
        }
    }

    override fun onBackPressed(index: Int): Boolean {
        Logger.logInfo(TAG, "onBackPressed")
        val fragment = bottomSheetContentView?.getFragment(index)
        // The && chain stops early, so a hidden fragment returns false without its onBackPressed
        // being called.
        return fragment is InnerSheetContentContract.View && fragment.isVisible && fragment.onBackPressed()
    }

    override fun clearBottomSheetContent() {
        // Without a FragmentActivity there is no support fragment manager, so nothing is removed.
        if (activity !is FragmentActivity) {
            return
        }
        val fragmentList = activity.supportFragmentManager.fragments
        Logger.logInfo(
            TAG,
            "clearBottomSheetContent supportFragments size  ${fragmentList.size}"
        )
        // All matching fragments are removed in one transaction. commit() schedules it instead of
        // running it at once, and fragments that are not contract views stay.
        activity.supportFragmentManager.beginTransaction().apply {
            fragmentList.forEach { fragment ->
                Logger.logInfo(
                    TAG,
                    "clearBottomSheetContent $fragment"
                )
                if (fragment is InnerSheetContentContract.View) {
                    this.remove(fragment)
                }
            }
        }.commit()
    }

    /**
     * Always an empty footer, whatever the index.
     */
    override fun getFooterAdapterFromContent(index: Int): FooterAdapter =
        EmptyFooterAdapter()

    override fun setCloudRequestController(
        index: Int,
        cloudRequestController: CloudRequestController?
    ) {
        getInnerSheetContentPresenter(index)?.apply {
            if (this is CloudRequestControllablePresenter) {
                // A null controller leaves the presenter unchanged.
                cloudRequestController?.let { this.setCloudRequestController(it) }
            }
        }
    }

    /**
     * Returns true, so the sheet may move, when no visible contract fragment is at the index.
     */
    override fun canSheetMove(index: Int): Boolean {
        val fragment = bottomSheetContentView?.getFragment(index)
        return if (fragment is InnerSheetContentContract.View && fragment.isVisible) {
            fragment.canOuterSheetMove()
        } else {
            true
        }
    }

    override fun isNeedToUpdateSheetStateAfterContentUpdated(index: Int): Boolean {
        // A null presenter is not a SheetControllablePresenterEx, so a missing fragment gives
        // true.
        return getInnerSheetContentPresenter(index).let {
            if (it is SheetControllablePresenterEx) {
                it.isNeedToUpdateSheetStateAfterContentUpdated()
            } else {
                true
            }
        }
    }

    override fun updateCurrentHeight(height: Int, index: Int) {
        val fragment = bottomSheetContentView?.getFragment(index)
        if (fragment is InnerSheetContentContract.View && fragment.isVisible) {
            fragment.onContentCurrentHeightChanged(height)
        }
    }

    override fun canBottomTitleBarDrag(index: Int): Boolean {
        val fragment = bottomSheetContentView?.getFragment(index)
        return if (fragment is InnerSheetContentContract.View && fragment.isVisible) {
            fragment.canBottomTitleBarDrag()
        } else {
            true
        }
    }

    /**
     * Returns null when the presenter at the index is absent or is not a
     * SheetControllablePresenterEx.
     */
    override fun getExtraWorkAfterClose(index: Int): (() -> Unit)? {
        return getInnerSheetContentPresenter(index).let {
            if (it is SheetControllablePresenterEx) {
                it.getExtraWorkAfterClose()
            } else {
                null
            }
        }
    }

    /**
     * Called through the callback set in setFunctionToActionControllablePresenter whenever the
     * inner presenter's action changes.
     */
    fun updateActionFunction(){
       coordinatorPresenter?.updateCurrentAction()
    }

    /**
     * Unlike the height updates, this does not check whether the fragment is visible; it passes
     * any contract fragment's bottom state height to the coordinator.
     */
    private fun updateBottomStateHeight(index: Int){
        bottomSheetContentView?.getFragment(index)
            ?.let {
                if(it is InnerSheetContentContract.View){
                    coordinatorPresenter?.handleUpdateBottomStateHeight(it.getBottomStateHeight())
                }
            }
    }

    /**
     * The empty action adapter is the fallback when there is no view, no fragment, or the fragment
     * is not a contract view.
     */
    override fun getActionAdapterFromContent(index: Int): SheetContentActionAdapter {
        return bottomSheetContentView?.getFragment(index)
            ?.let {
                if (it is InnerSheetContentContract.View) {
                    it.getPresenter().getActionAdapter()
                } else {
                    null
                }
            } ?: EmptySheetContentActionAdapter()
    }

    companion object {
        private const val TAG = "BottomSheetContentPresenter"
    }
}
