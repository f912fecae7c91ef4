/*
 * Computes whether a bottom view needs room for the navigation bar and sets its bottom margin to
 * that bar's height. applyBottomMargin never consults shouldApplyBottomMargin itself.
 */
package app.bottomtabs

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil

class BottomMarginHelper {
    fun shouldApplyBottomMargin(): Boolean {
        // && binds tighter than ||, so this is true on the main screen or a landscape tablet, and
        // in either case only while the navigation bar shows.
        return (BaseAppUtil.isMainScreenNow()
                || ScreenUtil.isTablet() && ScreenUtil.isLandscape())
                && ScreenUtil.isNavigationBarShown()
    }

    fun applyBottomMargin(bottomView: View, context: Context?) {
        // A null context falls back to the app context.
        val navigationBarHeight: Int = if (context == null) {
            BaseAppUtil.getNavigationBarHeight(BaseAppUtil.getAppContext())
        } else {
            BaseAppUtil.getNavigationBarHeight(context)
        }

        val layoutParams = bottomView.layoutParams
        // Other layout param types keep their margin unchanged.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.bottomMargin = navigationBarHeight
        }
        bottomView.layoutParams = layoutParams
    }
}
