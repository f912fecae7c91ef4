/*
 * Switches which mask fragment is shown inside the activity's mask container, using a
 * CustomMaskAdapter from the activity scope that maps an index to a fragment, a coordinator
 * behavior and enter/exit callbacks. showMaskFragment hides the old fragment and shows or adds the
 * new one in one transaction, updates layout params and background, then stores the index in
 * currentIndex, which exitCurrentMaskFragment reuses. Most query methods fetch the fragment for an
 * index, cast it to an optional mask interface and fall back to a default when the cast fails. The
 * common fragment can be added hidden ahead of time so that showing it later needs only a show.
 */
package com.huawei.hitouch.sheetuikit.mask.custom

import android.app.Activity
import android.graphics.Bitmap
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.R
import com.huawei.hitouch.sheetuikit.SheetController
import com.huawei.hitouch.sheetuikit.mask.particle.ParticleAnimate
import com.huawei.scanner.navigation.bar.ScreenUtil

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * Mask Manager that can switch to another Mask Fragment.
 *
 * @param activity Activity is required.
 */
class CustomMaskManager(
    private val activity: Activity,
    private val activityScope: Scope
) : KoinComponent {

    /**
     * getOrNull leaves this null when the scope has no binding; then showMaskFragment returns
     * early and the queries give their defaults.
     */
    private val customMaskAdapter: CustomMaskAdapter? =
        activityScope.getOrNull { parametersOf(activity, activityScope) }

    /**
     * Resolved at construction, whereas the two views below are resolved on first use.
     */
    private val particleRootView = activity.findViewById<RelativeLayout>(R.id.particle_view)
    private val maskContent by lazy { activity.findViewById<FrameLayout>(R.id.mask_content) }
    private val coordinatorParent by lazy { activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout) }
    private val particleAnimate: ParticleAnimate by inject { parametersOf(particleRootView) }

    /**
         * Current displayed Mask index.
         */
    private var currentIndex = -1

    /**
         * Lazy load fragmentManager
         */
    private val fragmentManager by lazy {
        // Null for a non-FragmentActivity, which makes showMaskFragment and
        // preAddCommonMaskFragment return without a transaction.
        if (activity is FragmentActivity)
            activity.supportFragmentManager
        else null
    }

    private var lastAddFragment: Fragment? = null

    private var lastAddFragmentTime = 0L

    /**
     * Returns true, meaning the request should be dropped, when the same fragment comes again
     * within FRAGMENT_ADD_TIME ms; otherwise records it. Example: requests at 1000 and 1150 ms
     * give 150 < 200, so the second is dropped; a dropped request does not update the time, so a
     * third at 1210 ms passes.
     */
    private fun isNotAddSameFragmentAndTime(fragment: Fragment): Boolean {
        val now = System.currentTimeMillis()
        if (fragment == lastAddFragment && now - lastAddFragmentTime < FRAGMENT_ADD_TIME) {
            return true
        }
        lastAddFragment = fragment
        lastAddFragmentTime = now
        return false
    }

    /**
     * Update behavior for the mask
     */
    private fun updateMaskBehavior(index: Int) {
        Logger.logInfo(TAG, "updateMaskBehavior: $index")
        val behavior = customMaskAdapter?.getMaskBehavior(index)
        val params = maskContent.layoutParams as CoordinatorLayout.LayoutParams
        params.behavior = behavior
        params.topMargin = 0
        // A negative margin lets masks that opt in extend under a visible navigation bar; a 120 px
        // bar gives -120.
        params.bottomMargin = if (ScreenUtil.isNavigationBarShown() && isNeedToUpdateBottomMargin(index)) {
            -ScreenUtil.getNavigationBarHeight(activity)
        } else {
            0
        }
        maskContent.requestLayout()
    }

    /**
     * Update parent background color.
     */
    private fun updateParentBackground(index: Int) {
        (customMaskAdapter?.getMaskFragment(index) as? CustomBackgroundMask)?.getBackgroundColor()?.run {
            // Only a CustomBackgroundMask returning a non-null color paints the coordinator; every
            // other case reaches the elvis branch and clears the background.
            coordinatorParent.setBackgroundColor(this)
        } ?: coordinatorParent.setBackground(null)
    }

    /**
     * Set by preAddCommonMaskFragment so showMaskFragment shows the common fragment instead of
     * adding it again, even if its pre-add transaction has not run yet and isAdded is still false.
     */
    private var isCommonMaskAdded = false

    /**
     * Show the Mask Fragment.
     *
     * @param index Identifies which fragment to show.
     */
    suspend fun showMaskFragment(index: Int) {
        Logger.logInfo(TAG, "showMaskFragment $index")
        // With currentIndex at -1 the adapter is asked for index -1; that result matters only once
        // currentIndex >= 0.
        val oldFragment = customMaskAdapter?.getMaskFragment(this.currentIndex)
        val newFragment = customMaskAdapter?.getMaskFragment(index)
        // Several indexes can map to one fragment; then only the index changes, with no callbacks
        // and no transaction.
        if (currentIndex >= 0 && oldFragment == newFragment) {
            currentIndex = index
            Logger.logInfo(TAG, "showMaskFragment not change index $index")
            return
        }
        if (newFragment == null) {
            Logger.logWarn(TAG, "showMaskFragment fragment is null index $index")
            return
        }
        if (isNotAddSameFragmentAndTime(newFragment)) {
            Logger.logWarn(TAG, "showMaskFragment fragment is same and time index $index")
            return
        }
        // Returning here happens before the old mask gets its exit callback.
        val fragmentTransaction = fragmentManager?.beginTransaction() ?: return

        if (currentIndex >= 0) {
            // Exit runs before the transaction commits and before enter is called for the new
            // index.
            customMaskAdapter?.exitMaskFragment(currentIndex)

            oldFragment?.let {
                if (!it.isHidden) {
                    fragmentTransaction.hide(it)
                }
            }
        }

        val isCommonMaskFragment = newFragment == customMaskAdapter?.commonMaskFragment
        val isAdd = isCommonMaskFragment && isCommonMaskAdded

        // Only fragments already in the container get updateParentBackground here; a freshly added
        // one does not.
        if (newFragment.isAdded || isAdd) {
            Logger.logInfo(TAG, "showMaskFragment $index, isAdded: ${newFragment.isAdded}, $isAdd")
            fragmentTransaction.show(newFragment)
            updateParentBackground(index)
        } else {
            // fragment not in the container yet, add it to the mask content
            fragmentTransaction.add(R.id.mask_content, newFragment)
        }

        updateMaskBehavior(index)
        // The commit is scheduled, not run at once, so enterMaskFragment below may run before the
        // fragment is attached.
        fragmentTransaction.commitAllowingStateLoss()
        customMaskAdapter?.enterMaskFragment(index)
        currentIndex = index
    }

    /**
     * Set the mask background.
     */
    fun setMaskBackground(bitmap: Bitmap?) {
        Logger.logInfo(TAG, "setMaskBackground")
        customMaskAdapter?.setMaskBackground(bitmap) }

    /**
     * Exit quit the mask fragment.
     */
    suspend fun exitCurrentMaskFragment() {
        // Only notifies the adapter; no transaction is made and currentIndex keeps its value.
        if (currentIndex >= 0) {
            customMaskAdapter?.exitMaskFragment(currentIndex)
        }
    }

    /**
     * Determine whether a mask can move bottom sheet when the sheet is in bottom panel status.
     */
    fun canBottomSheetMove(index: Int): Boolean {
        // False when the fragment is not a CustomMask.
        return (customMaskAdapter?.getMaskFragment(index) as? CustomMask)?.canBottomSheetMove() ?: false
    }

    /**
     * Determine whether the custom mask needs to consume the DOWN operations.
     */
    fun canPanelCenterStateHandleDown(index: Int): Boolean? {
        // Null when the fragment is not a CustomPanelMask.
        return (customMaskAdapter?.getMaskFragment(index) as? CustomPanelMask)?.canPanelCenterStateHandleDown()
    }

    /**
     * Determine whether a mask need to be refreshed its show status when sheet status changed.
     */
    fun isNeedToRefreshMaskStatus(index: Int): Boolean {
        // Unlike the other queries, this defaults to true when the fragment is not a CustomMask.
        return (customMaskAdapter?.getMaskFragment(index) as? CustomMask)?.isNeedToRefreshStatus() ?: true
    }

    /**
     * Determine whether the custom mask represents all select.
     */
    fun isNeedToSelectAll(index: Int): Boolean {
        // CustomAllSelectMask has no members, so implementing it is the whole signal.
        return customMaskAdapter?.getMaskFragment(index) is CustomAllSelectMask
    }

    /**
     * Determine whether the bottom margin of the mask fragment needs to be updated.
     */
    fun isNeedToUpdateBottomMargin(index: Int): Boolean {
        return (customMaskAdapter?.getMaskFragment(index) as? CustomMask)?.isNeedToUpdateBottomMargin() ?: false
    }

    /**
     * Get custom panel top layout height.
     */
    fun getCustomPanelTopHeight(index: Int): Int? {
        // Null means the panel height is left unchanged.
        return (customMaskAdapter?.getMaskFragment(index) as? CustomPanelMask)?.getPanelTopHeight()
    }

    /**
     * Get custom panel center layout height.
     */
    fun getCustomPanelCenterHeight(index: Int): Int? {
        return (customMaskAdapter?.getMaskFragment(index) as? CustomPanelMask)?.getPanelCenterHeight()
    }

    /**
     * Determine whether the specified mask fragment currently supports automatically switching
     * with newly added text rows.
     */
    fun isSupportAutoSwitch(index: Int): Boolean {
        return (customMaskAdapter?.getMaskFragment(index) as? CustomMask)?.isSupportAutoSwitch() ?: false
    }

    /**
     * Whether the mask is changed.
     *
     * @param oldIndex old index
     * @param newIndex new index
     * @return `true` if changed
     */
    fun isMaskChanged(oldIndex: Int, newIndex: Int): Boolean {
        // Two indexes sharing one fragment count as unchanged, matching the early return in
        // showMaskFragment.
        return customMaskAdapter?.getMaskFragment(oldIndex) != customMaskAdapter?.getMaskFragment(newIndex)
    }

    fun setSheetController(controller: SheetController) {
        // Every SheetControllableMask listed by the adapter gets the controller, whichever mask is
        // shown.
        customMaskAdapter?.getSheetControllableMask()?.forEach {
            it.setSheetController(controller)
        }
    }

    /**
     * particleAnimate is injected on first use with particleRootView as its parameter.
     */
    fun startParticleAnimation() = particleAnimate.startAnimation()

    fun stopParticleAnimation() = particleAnimate.stopAnimation()

    /**
     * Uses the index passed in, not the currentIndex field it shadows.
     */
    fun updateZoomStatus(currentIndex: Int) {
        Logger.logInfo(TAG, "updateZoomStatus")
        (customMaskAdapter?.getMaskFragment(currentIndex) as? SheetStateObserverMask)?.updateZoomStatus()
    }

    fun onSheetStateChangeToStable(currentIndex: Int) {
        (customMaskAdapter?.getMaskFragment(currentIndex) as? SheetStateObserverMask)?.onSheetStateStable()
    }

    /**
     * The flag is set after every commit, so later calls commit an empty transaction and never add
     * the fragment twice.
     */
    fun preAddCommonMaskFragment() {
        Logger.logInfo(TAG, "preAddCommonMaskFragment")
        val manager = fragmentManager ?: return
        val commonMaskFragment = customMaskAdapter?.commonMaskFragment ?: return
        val fragmentTransaction = manager.beginTransaction()
        if (!isCommonMaskAdded) {
            fragmentTransaction.add(R.id.mask_content, commonMaskFragment)
            fragmentTransaction.hide(commonMaskFragment)
        }
        fragmentTransaction.commitAllowingStateLoss()
        isCommonMaskAdded = true
        Logger.logInfo(TAG, "preAddCommonMaskFragment commit")
    }

    companion object {
        private const val TAG = "CustomMaskManager"

        /**
         * Debounce window in milliseconds for isNotAddSameFragmentAndTime.
         */
        private const val FRAGMENT_ADD_TIME = 200L
    }
}
