/*
 * Supplies the result sheet's pages from the tab entries held by the given ResultPanelHolder,
 * looked up by index. Each per-index call goes through getTabInfo, and a missing entry is logged
 * under the same tag before a fallback answer is chosen. Titles and descriptions are empty
 * strings, every index shows the ic_scan icon, and no tab is counted as lying outside the tab
 * entrance.
 */
package com.huawei.scanner.result2

import android.graphics.drawable.Drawable
import com.huawei.base.log.Logger
import com.huawei.hitouch.objectsheetcontent.ObjectFragment
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentAdapter
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent

internal class ResultSheetContentAdapter(private val resultPanelInfoHolder: ResultPanelHolder) : InnerSheetContentAdapter,
    KoinComponent {

    /**
     * Resolved from Koin on each miss, so an ObjectFragment definition must be registered before
     * an unknown index is asked for.
     */
    private fun getFallbackView(): InnerSheetContentContract.View =
        getKoin().get(ObjectFragment::class)

    /**
     * Only full-screen entries let their view be cached, and a missing entry gives false, so
     * fallback views are not kept.
     */
    override fun canContentViewCache(index: Int): Boolean {
        val resultPanelInfo = resultPanelInfoHolder.getTabInfo(index)
        if (resultPanelInfo == null) {
            Logger.logInfo("HiVisionDefaultSheetContentInfo", "canContentViewCache resultPanelInfo is null index is $index")
        }
        return resultPanelInfo?.isFullScreen() ?: false
    }

    override fun getContentView(index: Int): InnerSheetContentContract.View {
        val resultPanelInfo = resultPanelInfoHolder.getTabInfo(index)
        if (resultPanelInfo == null) {
            Logger.logInfo("HiVisionDefaultSheetContentInfo", "getContentView resultPanelInfo is null index is $index")
        }
        // A null entry, or an entry that has no view, falls back to the Koin-provided
        // ObjectFragment.
        return resultPanelInfo?.getSheetContentView() ?: getFallbackView()
    }

    override fun getCount(): Int {
        return resultPanelInfoHolder.getCount()
    }

    /**
     * Zero means every page counted by getCount has a tab entrance.
     */
    override fun getCountWithoutTabEntrance(): Int {
        return 0
    }

    override fun getDescription(index: Int): String {
        return ""
    }

    override fun getIcon(index: Int, selected: Boolean): Drawable {
        // The same drawable is returned for every index and for both selected states.
        return BaseAppUtil.getAppContext().resources.getDrawable(R.drawable.ic_scan)
    }

    override fun getTitle(index: Int): String {
        return ""
    }
}
