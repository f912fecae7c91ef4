/*
 * Sets the horizontal offsets between thumbnails in one of three layouts, chosen by tablet state,
 * main-screen state and useMargin. In every layout the first item is treated differently from the
 * rest.
 */
package app.scan.tabs

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil

/**
 * 设置缩略图间距的ItemDecoration。
 */
class ThumbnailSpacingDecoration(
    private val spanCount: Int,
    private val useMargin: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view) // 项目位置
        // On a phone off the main screen with useMargin set, every item gets 12dp on its right and
        // the first item also gets 12dp on its left.
        if (!ScreenUtil.isTablet() && !BaseAppUtil.isMainScreenNow() && useMargin) {
            if (position == 0) {
                outRect.left = ScreenUtil.dpToPx(view.context, 12.0f)
            }
            outRect.right = ScreenUtil.dpToPx(view.context, 12.0f)
        } else {
            if (useMargin) {
                Logger.i("ThumbnailRecyclerViewDecoration", "set by margin")
                val dpOfImage = if (ScreenUtil.isTablet() && ScreenUtil.isLandscape()) 43.0f else 32.0f
                val totalSpace = parent.width - ScreenUtil.dpToPx(view.context, 48.0f)
                val imageWidth = ScreenUtil.dpToPx(view.context, dpOfImage) * spanCount
                // Splits the leftover width evenly into spanCount-1 gaps. For example, at 3 px per
                // dp, a width of 1000, 48dp = 144 and 32dp = 96 with spanCount 4 give (856-384)/3
                // = 157 px, using integer division.
                val space = (totalSpace - imageWidth) / (spanCount - 1)
                if (position == 0) {
                    // The first item gets a fixed 24dp instead of the computed gap.
                    outRect.left = ScreenUtil.dpToPx(view.context, 24.0f)
                } else {
                    outRect.left = space
                }
            } else {
                Logger.i("ThumbnailRecyclerViewDecoration", "set by internal")
                // Without margins, every item except the first is pushed 12dp from the one before
                // it.
                if (position != 0) {
                    outRect.left = ScreenUtil.dpToPx(view.context, 12.0f)
                }
            }
        }
    }
}
