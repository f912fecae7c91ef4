/*
 * Holds two fixed tables of QuickPaySwitchInfo, each with one entry for HUAWEI_PAY, ALI_PAY,
 * WEIXIN_PAY and UNION_PAY in that order, and returns one of them depending on
 * DemoVersionHelper.isDemoVersion(). Normal entries pair each method with its own pay method
 * object, the class-name keywords of its screens and one keyword for its result screen. Demo
 * entries all use DefaultPayChannel and the single keyword "DemoPayActivity". Both tables are
 * built eagerly in the constructor, so every listed type must already be resolvable from Koin when
 * this class is created.
 */
package com.huawei.scanner.quickpayswitch.presenter

import com.huawei.scanner.quickpay.pay.AliPayMethod
import com.huawei.scanner.quickpay.pay.HwWalletPayMethod
import com.huawei.scanner.quickpay.pay.UnionPayMethod
import com.huawei.scanner.quickpay.pay.WeChatPayMethod
import com.huawei.scanner.quickpay.pay.channel.DefaultPayChannel
import com.huawei.scanner.quickpay.wx.DemoVersionHelper
import com.huawei.scanner.quickpay.wx.PayMethod
import com.huawei.scanner.quickpayswitch.QuickPaySwitchDrawables
import com.huawei.scanner.quickpayswitch.QuickPaySwitchInfo
import com.huawei.scanner.quickpayswitch.QuickPaySwitchStrings
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * Both tables live as long as the object, so repeated getConfigs calls return the same list
 * instances rather than new ones.
 */
class PaySwitchConfigs : KoinComponent {
    /**
     * Injected lazily, so DemoVersionHelper is resolved from Koin only on the first getConfigs
     * call, unlike the table entries, which are fetched at construction.
     */
    private val payState by inject<DemoVersionHelper>()

    /** 正常版本的配置表 */
    private val normalConfigs = listOf(
            QuickPaySwitchInfo(
                    PayMethod.HUAWEI_PAY,
                    get<HwWalletPayMethod>(),
                    QuickPaySwitchStrings.HUAWEI_PAY_NAME,
                    QuickPaySwitchDrawables.HUAWEI_PAY_ICON,
                    listOf("PaymentCodeActivity"),
                    "QrcodePayResultActivity"
            ),
            QuickPaySwitchInfo(
                    PayMethod.ALI_PAY,
                    get<AliPayMethod>(),
                    QuickPaySwitchStrings.ALI_PAY_NAME,
                    QuickPaySwitchDrawables.ALI_PAY_ICON,
                    listOf("OspTabHostActivity", "OnsitepayActivity"),
                    "MspUniRenderActivity"
            ),
            QuickPaySwitchInfo(
                    PayMethod.WEIXIN_PAY,
                    get<WeChatPayMethod>(),
                    QuickPaySwitchStrings.WEIXIN_PAY_NAME,
                    QuickPaySwitchDrawables.WEIXIN_PAY_ICON,
                    listOf("WalletOfflineCoinPurseUI", "WalletCheckPwdUI", "UIPageFragmentActivity"),
                    "WalletOrderInfoNewUI"
            ),
            QuickPaySwitchInfo(
                    PayMethod.UNION_PAY,
                    get<UnionPayMethod>(),
                    QuickPaySwitchStrings.UNION_PAY_NAME,
                    QuickPaySwitchDrawables.UNION_PAY_ICON,
                    listOf("UPActivityPaymentQrCodeOut"),
                    "QrcodePayResultActivity"
            )
    )

    /** Demo版本的配置表 */
    private val demoConfigs = listOf(
            QuickPaySwitchInfo(
                    PayMethod.HUAWEI_PAY,
                    get<DefaultPayChannel>(),
                    QuickPaySwitchStrings.HUAWEI_PAY_NAME,
                    QuickPaySwitchDrawables.HUAWEI_PAY_ICON,
                    listOf("DemoPayActivity"),
                    ""
            ),
            QuickPaySwitchInfo(
                    PayMethod.ALI_PAY,
                    get<DefaultPayChannel>(),
                    QuickPaySwitchStrings.ALI_PAY_NAME,
                    QuickPaySwitchDrawables.ALI_PAY_ICON,
                    listOf("DemoPayActivity"),
                    ""
            ),
            QuickPaySwitchInfo(
                    PayMethod.WEIXIN_PAY,
                    get<DefaultPayChannel>(),
                    QuickPaySwitchStrings.WEIXIN_PAY_NAME,
                    QuickPaySwitchDrawables.WEIXIN_PAY_ICON,
                    listOf("DemoPayActivity"),
                    ""
            ),
            QuickPaySwitchInfo(
                    PayMethod.UNION_PAY,
                    get<DefaultPayChannel>(),
                    QuickPaySwitchStrings.UNION_PAY_NAME,
                    QuickPaySwitchDrawables.UNION_PAY_ICON,
                    listOf("DemoPayActivity"),
                    ""
            )
    )

    /**
     * The demo flag is read again on every call, but callers that keep the result, such as
     * PaySwitchHelper, stay with whichever table was chosen when they were created.
     */
    fun getConfigs() = if (!payState.isDemoVersion()) normalConfigs else demoConfigs
}
