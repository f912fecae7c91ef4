/*
 * Supplies mask views for the result sheet from an activity Koin scope. A common mask and a
 * text-detect mask are each resolved once, on first use. A tab's mask is asked from the SheetMode
 * stored at that position in the scope's ResultPanelHolder on every request. Enter, exit and
 * behavior calls reach only tab fragments that implement CustomMask and do nothing otherwise.
 */
package com.huawei.scanner.result2

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.mask.common.HiAiMaskViewImpl
import com.huawei.hitouch.sheetuikit.mask.custom.CustomMask
import com.huawei.hitouch.sheetuikit.mask.custom.CustomMaskAdapter
import com.huawei.hitouch.sheetuikit.mask.custom.SheetControllableMask
import com.huawei.hitouch.sheetuikit.mask.text.TextDetectMaskFragment
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class HiVisionMaskAdapter(
    val activity: Activity,
    val activityScope: Scope
) : CustomMaskAdapter ,KoinComponent {

    /**
     * SYNCHRONIZED lazy lets concurrent first accesses share one resolved instance; the activity
     * and scope are passed to Koin as parameters.
     */
    private val commonMaskView by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        activityScope.get<HiAiMaskViewImpl>(){ parametersOf(activity, activityScope) }
    }

    private val textDetectMask by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        activityScope.get<TextDetectMaskFragment>(){ parametersOf(activityScope) }
    }

    private val resultPanelInfo : ResultPanelHolder by lazy (LazyThreadSafetyMode.SYNCHRONIZED) {
        activityScope.get<ResultPanelHolder> ()
    }

    /**
     * Gives null for an out-of-range index, a tab without a fragment, or a fragment that is not a
     * CustomMask, so the safe calls below skip the action.
     */
    private fun getCustomMask(index:Int): CustomMask? {
        val fragment = getMaskFragment(index)
        return if(fragment is CustomMask){
            fragment
        } else {
            null
        }
    }

    override fun getMaskBehavior(index: Int): CoordinatorLayout.Behavior<View>? {
        return getCustomMask(index)?.getMaskBehavior()
    }

    /**
     * Suspends until the tab's mask has entered, and returns at once when there is no CustomMask.
     */
    override suspend fun enterMaskFragment(index: Int) {
        getCustomMask(index)?.enterMask()
    }

    override suspend fun exitMaskFragment(index: Int) {
        getCustomMask(index)?.exitMask()
    }

    override fun getMaskFragment(index: Int): Fragment? {
        // getTabInfo returns null for an out-of-range index; that case is logged and yields no
        // fragment.
        val info = resultPanelInfo?.getTabInfo(index)
        if (info == null) {
            Logger.logInfo("HiVisionCustomMaskAdapter", "getMaskFragment resultPanelInfo is null index is $index")
        }
        return info?.createMaskFragment(activity,activityScope)
    }

    override fun getSheetControllableMask(): List<SheetControllableMask> {
        // Keeps only the masks among the two that implement SheetControllableMask, so the list
        // holds zero to two items.
        return listOf(commonMaskView,textDetectMask).filterIsInstance<SheetControllableMask>()
    }

    override fun setMaskBackground(bitmap: Bitmap?) {
        // Reading either property here resolves it from the scope if it has not been created yet.
        commonMaskView?.setBackground(bitmap)

        textDetectMask?.setBackground(bitmap)
    }

    /**
     * Exposes the common mask as a Fragment; the first read creates it.
     */
    override val commonMaskFragment: Fragment
        get() = commonMaskView
}
