/*
 * Positions the flash toggle container on the camera screen, either vertically above the bottom
 * controls or pinned to the end edge, and moves it up when a thumbnail strip would cover it.
 * adjustFlashContainer works out a top padding from the on-screen positions given by
 * ScreenUtil.getItemPosition and from the bottom-tab config attached to the activity.
 * observeThumbnailPosition listens to the function bar's tab LiveData and either reruns that
 * layout or lifts the container. Both methods look up the same flash_container view and write its
 * padding directly. The container is made visible only after a placement has been applied.
 */
package com.huawei.scanner.mode.main.flash

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.huawei.base.log.Logger
import com.huawei.base.util.getDimension
import com.huawei.bottomtabs.api.ScannerTabBarApi
import com.huawei.bottomtabs.api.functionbar.FunctionBarProvider
import com.huawei.bottomtabs.util.BottomTabBarUtils
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FlashLayoutHelper : KoinComponent {

    /**
     * Lazily injected through Koin and used only in the end-aligned branch to apply the end
     * margin.
     */
    private val layoutAdjuster by inject<BottomTabBarUtils>()

    private val bottomTabsApi by inject<ScannerTabBarApi>()

    /**
     * Places the container by setting its padding, not its layout position, so each call
     * overwrites any padding set earlier, including padding set by the thumbnail observer.
     */
    fun adjustFlashContainer(
        activity: FragmentActivity,
        flashHeight: Float,
    ) {
        val flashContainer: LinearLayout = activity.findViewById(R.id.flash_container)
        val flashMargin = activity.getDimension(R.dimen.ui_12_dp)
        val mainPageItemPosition = ScreenUtil.getItemPosition(activity)
        val bottomTabsConfig = bottomTabsApi.attachToActivity(activity)
        // Phones, portrait tablets and flexible screens that are not on the main screen get
        // vertical placement above the bottom controls. All other layouts take the end-aligned
        // branch.
        if (ScreenUtil.isPhone() || ScreenUtil.isTablet() && !ScreenUtil.isLandscape() ||
            ScreenUtil.isFlexibleScreen() && !BaseAppUtil.isMainScreenNow()) {
            // If attachToActivity returns null, this branch neither moves nor shows the container.
            if (bottomTabsConfig != null) {
                val fullScreenSize = BaseAppUtil.getFullScreenSize()
                // Estimated bottom edge of a 4:3 preview, for example top 200 and width 1080 gives
                // 200 + 1440 = 1640.
                val screenHeight = mainPageItemPosition.cameraPreviewTopPositionY +
                    fullScreenSize.width * 4 / 3
                // With the take-picture button hidden, tablets put the container's bottom at the
                // button's Y. Other devices use 5/7 of the screen height plus the 12dp margin, for
                // example a screen height of 2100 gives 1500 plus the margin.
                if (!bottomTabsConfig.isTakePictureButtonVisible) {
                    val newTopMarginOffset = ScreenUtil.getScreenHeight(activity) * 5.0f / 7 +
                        flashMargin
                    val compatTopMarginOffset = if (ScreenUtil.isTablet()) {
                        mainPageItemPosition.takePictureButtonPositionY - flashHeight
                    } else {
                        newTopMarginOffset
                    }
                    // toInt truncates the fractional offset toward zero.
                    flashContainer.setPadding(0, compatTopMarginOffset.toInt(), 0, 0)
                } else if (screenHeight > mainPageItemPosition.childTabBarPositionY &&
                    bottomTabsConfig.isChildTabVisible) {
                    // The preview reaches past the visible child tab bar, so the container's
                    // bottom sits 12dp above that bar.
                    val topMarginOffset = mainPageItemPosition.childTabBarPositionY -
                        activity.getDimension(R.dimen.ui_12_dp) - flashHeight
                    flashContainer.setPadding(0, topMarginOffset.toInt(), 0, 0)
                } else if (screenHeight > mainPageItemPosition.takePictureButtonPositionY) {
                    // The preview overlaps the take-picture button, so the container's bottom sits
                    // 12dp above the button.
                    val topMarginOffset = mainPageItemPosition.takePictureButtonPositionY -
                        flashMargin - flashHeight
                    flashContainer.setPadding(0, topMarginOffset.toInt(), 0, 0)
                } else {
                    // The preview ends above the button, so the container's bottom sits 24dp above
                    // the preview's estimated bottom.
                    val topMarginOffset = screenHeight -
                        activity.getDimension(R.dimen.ui_24_dp) - flashHeight
                    flashContainer.setPadding(0, topMarginOffset.toInt(), 0, 0)
                }
                showView(flashContainer)
            }
        } else {
            // Despite the name, this 24dp is used as left and right padding, with zero top
            // padding.
            val secondTopMarginOffset = activity.getDimension(R.dimen.ui_24_dp)
            // Applies the end margin through RelativeLayout.LayoutParams, which assumes the
            // container's parent is a RelativeLayout.
            layoutAdjuster.applyEndMargin(
                activity, flashContainer, RelativeLayout.LayoutParams::class.java)
            flashContainer.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            flashContainer.setPadding(secondTopMarginOffset.toInt(),
                0,
                secondTopMarginOffset.toInt(),
                0)
            showView(flashContainer)
        }
    }

    fun observeThumbnailPosition(
        activity: FragmentActivity,
        flashHeight: Float,
    ) {
        // If the provider, the function bar or its LiveData is null, no observer is registered.
        // The observer follows the activity's lifecycle and runs again on every emitted thumbnail
        // Y.
        FunctionBarProvider.provider?.createFunctionBar(activity)?.getTabLiveData()?.observe(
            activity) {
            val flashContainer: LinearLayout = activity.findViewById(R.id.flash_container)
            val flashMargin = activity.getDimension(R.dimen.ui_24_dp)
            Logger.logInfo("FlashLayoutHelper", "initThumbnailRecyclerViewPositionYObserver：$it " +
                "flashContainer.paddingTop:${flashContainer.paddingTop} flashMargin:$flashMargin " +
                "flashHeight:$flashHeight")
            // -1 means no thumbnail position is known, so fall back to the default layout
            if (it == -1) {
                adjustFlashContainer(activity, flashHeight)
            } else if (it < flashContainer.paddingTop + flashMargin + flashHeight) {
                // The container is moved only when the thumbnail Y is above the container's bottom
                // plus the 24dp margin, and it is never moved down. For example, padding 1600,
                // margin 72 and height 120 give a threshold of 1792, so a Y of 1700 sets the
                // padding to 1700 - 72 - 120 = 1508.
                flashContainer.setPadding(0, (it - flashMargin - flashHeight).toInt(), 0, 0)
            }
        }
    }

    /**
     * Writes the visibility only when it differs, so a view that is already visible is left
     * untouched.
     */
    private fun showView(view: View) {
        if (view.visibility != View.VISIBLE) {
            view.visibility = View.VISIBLE
        }
    }
}
