/*
 * Supplies the text mode to the result sheet, with TextDetectFragment as content and
 * TextModeConfig for the tab. Its mask is a TextDetectMaskFragment instead of the shared
 * HiAiMaskViewImpl. Among the modes shown, it is the only one that asks for full screen.
 */
package com.huawei.scanner.result.sheet

import android.app.Activity
import androidx.fragment.app.Fragment
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.hitouch.sheetuikit.mask.text.TextDetectMaskFragment
import com.huawei.hitouch.textdetectmodule.view.TextDetectFragment
import com.huawei.scanner.result.mode.ModeConfig
import com.huawei.scanner.result.mode.TextModeConfig
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * 部署文字模式
 *
 */
class TextSheetMode : SheetMode{

    override fun getSheetContentView(): InnerSheetContentContract.View? {
        return get<TextDetectFragment>()
    }

    /**
     * 获取MaskView的fragment
     * @param activity activity
     * @param activityScope activityScope
     * @return maskFragment
     */
    override fun createMaskFragment(activity: Activity, activityScope: Scope): Fragment {
        // This is a lazy delegate over the activity scope. The value is resolved on its first read
        // at the return, under SYNCHRONIZED locking.
        val maskFragment: TextDetectMaskFragment by activityScope.inject<TextDetectMaskFragment>(
                mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            // Only the scope is passed here; the activity argument is not given to this
            // definition.
            parametersOf(activityScope)
        }
        return maskFragment
    }

    /**
     * Returning true marks the text sheet as full screen, while the other modes return false.
     */
    override fun isFullScreen(): Boolean {
        return true
    }

    override fun getModeConfig(): ModeConfig {
        return get<TextModeConfig>()
    }

    /**
     * This matches TextModeConfig.modeName. A hide string containing "text" drops the text tab.
     */
    override fun getModeName(): String {
        return "text"
    }
}
