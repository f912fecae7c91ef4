package com.huawei.scanner.result.sheet

import android.app.Activity
import androidx.fragment.app.Fragment
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.scanner.result.mode.ModeConfig
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

/**
 * 服务卡片抽象基类
 *
 */
interface SheetMode : KoinComponent {

    /**
     * sheetContent中获取SheetContentView的方法
     */
    fun getSheetContentView(): InnerSheetContentContract.View?

    /**
     * 获取模式配置
     */
    fun getModeConfig(): ModeConfig

    /**
     * 获取MaskView的fragment
     */
    fun createMaskFragment(activity: Activity, activityScope : Scope): Fragment

    /**
     * modeName
     */
    fun getModeName(): String

    /**
     * 全屏设置
     */
    fun isFullScreen() : Boolean
}
