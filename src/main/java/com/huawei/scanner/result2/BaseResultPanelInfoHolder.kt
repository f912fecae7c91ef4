/*
 * Keeps an ordered list of tab modes and a map from mode name to tab position, built together.
 * Subclasses fill them with addTabInfo and empty them with clearPanelInfo. The public getters turn
 * an out-of-range position into an empty name, null, or the injected default config.
 */
package com.huawei.scanner.result2

import com.huawei.base.log.Logger
import com.huawei.scanner.result.mode.DefaultModeConfig
import com.huawei.scanner.result.mode.ModeConfig
import com.huawei.scanner.result.sheet.SheetMode
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 结果面板内容持有类，负责管理tab信息。
 *
 */
open class BaseResultPanelInfoHolder  : KoinComponent {
    private val tabInfos: MutableList<SheetMode> = arrayListOf()

    // 模式名到tab位置的映射
    private val modeIndexes: MutableMap<String,Int> = mutableMapOf()

    /**
     * Koin's inject resolves this lazily on first access, so only an out-of-range getTabStyle call
     * triggers the lookup.
     */
    private val defaultPanel : DefaultModeConfig by inject<DefaultModeConfig>()

    /**
     * Clears both collections together so that names and positions stay in step.
     */
    protected fun clearPanelInfo(){
        Logger.logInfo("BaseResultPanelInfoHolder", "clearPanelInfo")
        tabInfos.clear()
        modeIndexes.clear()
    }

    fun getCount() = tabInfos.size

    /**
     * Returns -1 for a mode name that was never added.
     */
    fun getModeIndex(modeName: String) = modeIndexes[modeName] ?: -1

    /** 当[index]越界时，返回空字符串*/
    fun getModeName2(index: Int): String {
        return if (index < 0 || index >= tabInfos.size) {
            ""
        } else {
            tabInfos[index].getModeName()
        }
    }

    /** 当[index]越界时，返回null*/
    fun getTabInfo(index: Int): SheetMode? {
        return if (index < 0 || index >= tabInfos.size) {
            null
        } else {
            tabInfos[index]
        }
    }


    /** 当[index]越界时，返回默认配置*/
    fun getTabStyle(index: Int): ModeConfig {
        return if (index < 0 || index >= tabInfos.size) {
            defaultPanel
        } else {
            tabInfos[index].getModeConfig()
        }
    }

    /** 将一个TabInfo添加到tab列表中*/
    protected fun addTabInfo(resultTabInfo: SheetMode) {
        tabInfos.add(resultTabInfo)
        // Uses the map size before insertion as the new tab's index, which matches its list
        // position while each mode name is added once; for example, adding A then B gives A 0 and
        // B 1.
        modeIndexes[resultTabInfo.getModeName()] = modeIndexes.size
    }

}
