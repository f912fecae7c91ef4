/*
 * Maps an action name string to the strategy object that handles that event. Each strategy comes
 * from Koin as a lazily resolved property. A fixed table, built when the factory is constructed,
 * pairs action names with those strategies. Callers pass an action name to get and receive either
 * the matching strategy or a fallback error strategy, so the result is never null.
 */
package com.huawei.hitouch.textdetectmodule.eventhandleapi

import com.huawei.hitouch.textdetectmodule.strategy.BigDataReportStrategy
import com.huawei.hitouch.textdetectmodule.strategy.ErrorHandleStrategy
import com.huawei.hitouch.textdetectmodule.strategy.ExitStrategy
import com.huawei.hitouch.textdetectmodule.strategy.GetAllImageBaseStrategy
import com.huawei.hitouch.textdetectmodule.strategy.GetAppListStrategy
import com.huawei.hitouch.textdetectmodule.strategy.GetImageBaseStrategy
import com.huawei.hitouch.textdetectmodule.strategy.GetPropertyStrategy
import com.huawei.hitouch.textdetectmodule.strategy.ItemClickStrategy
import com.huawei.hitouch.textdetectmodule.strategy.JumpActivityStrategy
import com.huawei.hitouch.textdetectmodule.strategy.JumpToAppStrategy
import com.huawei.hitouch.textdetectmodule.strategy.ObservePressStatusStrategy
import com.huawei.hitouch.textdetectmodule.strategy.ObserveScrollStatusStrategy
import com.huawei.hitouch.textdetectmodule.strategy.OpenMarketStrategy
import com.huawei.hitouch.textdetectmodule.strategy.QueryApiSupportedStrategy
import com.huawei.hitouch.textdetectmodule.strategy.QueryIsAppInstalledStrategy
import com.huawei.hitouch.textdetectmodule.strategy.ShowInstallDialogStrategy
import com.huawei.hitouch.textdetectmodule.strategy.ShowToastStrategy
import com.huawei.hitouch.textdetectmodule.strategy.ThirdUrlJumpStrategy
import com.huawei.hitouch.textdetectmodule.strategy.TvPlayStrategy
import com.huawei.hitouch.textdetectmodule.strategy.WordSegMarginTopChangeStrategy
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 获取用于处理指定事件的策略管理类
 */
class EventHandleStrategyFactory : KoinComponent {

    /**
     * Koin's inject delegate resolves each strategy on first read, not at declaration. These
     * delegates must be declared before handlerMap, because its initializer reads them and Kotlin
     * runs property initializers in declaration order.
     */
    private val itemClickStrategy: ItemClickStrategy by inject()
    private val getPropertyStrategy: GetPropertyStrategy by inject()
    private val getImageBaseStrategy: GetImageBaseStrategy by inject()
    private val showToastStrategy: ShowToastStrategy by inject()
    private val queryIsAppInstalledStrategy: QueryIsAppInstalledStrategy by inject()
    private val bigDataReportStrategy: BigDataReportStrategy by inject()
    private val exitStrategy: ExitStrategy by inject()
    private val thirdUrlJumpStrategy: ThirdUrlJumpStrategy by inject()
    private val openMarketStrategy: OpenMarketStrategy by inject()
    private val getAllImageBaseStrategy: GetAllImageBaseStrategy by inject()
    private val wordSegMarginTopChangeStrategy: WordSegMarginTopChangeStrategy by inject()
    private val queryApiSupportedStrategy: QueryApiSupportedStrategy by inject()
    private val showInstallDialogStrategy: ShowInstallDialogStrategy by inject()
    private val getAppListStrategy: GetAppListStrategy by inject()
    private val jumpToAppStrategy: JumpToAppStrategy by inject()
    private val observeScrollStatusStrategy: ObserveScrollStatusStrategy by inject()
    private val observePressStatusStrategy: ObservePressStatusStrategy by inject()
    private val jumpActivityStrategy: JumpActivityStrategy by inject()
    private val tvPlayStrategy: TvPlayStrategy by inject()
    /**
     * Unlike the other strategies, this one is not placed in handlerMap. It is resolved only when
     * get first meets an action name with no entry.
     */
    private val errorHandleStrategy: ErrorHandleStrategy by inject()

    /**
     * Building this map reads every strategy property above except errorHandleStrategy, so all
     * nineteen strategies are resolved while the factory is being constructed. A strategy that
     * Koin cannot supply makes construction fail rather than a later get call. The keys are
     * distinct, so no entry is overwritten.
     */
    private val handlerMap: Map<String, EventHandleStrategy> = mapOf(
        "itemClicked" to itemClickStrategy,
        "getProperty" to getPropertyStrategy,
        "getImgBase64" to getImageBaseStrategy,
        "showToast" to showToastStrategy,
        "isAppInstalled" to queryIsAppInstalledStrategy,
        "report" to bigDataReportStrategy,
        "finishWithAnim" to exitStrategy,
        "jumpto3rd" to thirdUrlJumpStrategy,
        "openMarket" to openMarketStrategy,
        "getAllImgBase64" to getAllImageBaseStrategy,
        "setWordSegMarginTop" to wordSegMarginTopChangeStrategy,
        "queryApiSupported" to queryApiSupportedStrategy,
        "showInstallDialog" to showInstallDialogStrategy,
        "getRecommendAppList" to getAppListStrategy,
        "shareToAppWithId" to jumpToAppStrategy,
        "onScrollChanged" to observeScrollStatusStrategy,
        "onPressSegmentWord" to observePressStatusStrategy,
        "navigateSchema" to jumpActivityStrategy,
        "TVPlay" to tvPlayStrategy
    )

    /**
     * Lookup is an exact, case-sensitive key match. For example, "TVPlay" returns tvPlayStrategy,
     * while "tvplay" or an empty string finds no key and returns errorHandleStrategy. A matched
     * action returns the same instance that was stored when the map was built.
     */
    fun get(action: String): EventHandleStrategy {
        return handlerMap[action] ?: errorHandleStrategy
    }
}
