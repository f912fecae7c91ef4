/*
 * Supplies the calorie mode to the result sheet, with its content view, mask fragment, mode config
 * and name all resolved through Koin. The mask is the HiAiMaskViewImpl from the activity scope,
 * and the sheet is not full screen.
 */
package com.huawei.scanner.result.sheet

import android.app.Activity
import androidx.fragment.app.Fragment
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.hitouch.sheetuikit.mask.common.HiAiMaskViewImpl
import com.huawei.scanner.calorie.CalorieFragment
import com.huawei.scanner.result.mode.CalorieModeConfig
import com.huawei.scanner.result.mode.ModeConfig
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * 部署热量模式
 *
 */
class CalorieSheetMode : SheetMode{

    override fun getSheetContentView(): InnerSheetContentContract.View? {
        return get<CalorieFragment>()
    }
    /**
     * 获取MaskView的fragment
     * @param activity activity
     * @return maskFragment
     */
    override fun createMaskFragment(activity: Activity, activityScope : Scope): Fragment {
        // The activity and the scope are handed, in this order, to the HiAiMaskViewImpl definition
        // as parameters.
        return activityScope.get<HiAiMaskViewImpl> {
            parametersOf(activity, activityScope)
        }
    }

    override fun getModeConfig(): ModeConfig {
        return get<CalorieModeConfig>()
    }

    /**
     * This is the same string as CalorieModeConfig.modeName. ResultPanelHolder checks this value,
     * not the config's, against the hide list.
     */
    override fun getModeName(): String {
        return "calorie"
    }

    override fun isFullScreen(): Boolean {
        return false
    }
}
