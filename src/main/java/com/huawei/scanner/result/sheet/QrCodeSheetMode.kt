/*
 * Supplies the QR code mode to the result sheet. Unlike the other modes, its content view comes
 * from an ARouter-registered fetcher rather than Koin, so it can be null. The mask and config
 * follow the common pattern, and the sheet is not full screen.
 */
package com.huawei.scanner.result.sheet

import android.app.Activity
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.hitouch.sheetuikit.component.SheetContentViewFetcher
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.hitouch.sheetuikit.mask.common.HiAiMaskViewImpl
import com.huawei.scanner.result.mode.ModeConfig
import com.huawei.scanner.result.mode.QrCodeModeConfig
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * 部署二维码模式
 *
 */
class QrCodeSheetMode : SheetMode {

    override fun getSheetContentView(): InnerSheetContentContract.View? {
        // navigation() with no context returns the object registered for this route path.
        val fetcher = ARouter.getInstance().build("/CodeScanBottomSheet/QrCodeFragmentFetcher").navigation()
        // The safe cast turns a missing route or an object of another type into null, and the safe
        // call below then returns null as the content view.
        var sheetContentViewFetcher = fetcher as? SheetContentViewFetcher
        return sheetContentViewFetcher?.getSheetContentView()
    }
    /**
     * 获取MaskView的fragment
     * @param activity activity
     * @return maskFragment
     */
    override fun createMaskFragment(activity: Activity, activityScope: Scope): Fragment {
        return activityScope.get<HiAiMaskViewImpl> {
            parametersOf(activity, activityScope)
        }
    }

    override fun getModeConfig(): ModeConfig {
        return get<QrCodeModeConfig>()
    }

    /**
     * This matches QrCodeModeConfig.modeName and is what ResultPanelHolder compares with the hide
     * list.
     */
    override fun getModeName(): String {
        return "qr_code"
    }

    override fun isFullScreen(): Boolean {
        return false
    }
}
