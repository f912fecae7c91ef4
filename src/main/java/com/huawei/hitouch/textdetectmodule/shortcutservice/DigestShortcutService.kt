/*
 * Provides the "read later" article-digest shortcut. init stores a digest string from the injected
 * TriggerInfo, but only when the hiboard or the system read-later feature is supported; otherwise
 * it stores null. isValidService converts that stored string through DigestDataConverter and
 * reports whether the result is usable. startService returns a lambda that, once run with an
 * activity, posts a DIGEST ServiceInfo to that activity's ServiceUpdateState. init must run before
 * isValidService, or the check sees null.
 */
package com.huawei.hitouch.textdetectmodule.shortcutservice

import androidx.fragment.app.FragmentActivity
import app.base.service.ShortcutService
import app.trigger.TriggerInfo
import com.huawei.base.log.Logger
import com.huawei.hitouch.digestmodule.R
import com.huawei.hitouch.sheetuikit.content.request.DefaultSelectData
import com.huawei.hitouch.sheetuikit.selectionevent.ServiceInfo
import com.huawei.hitouch.sheetuikit.selectionevent.ServiceType
import com.huawei.hitouch.sheetuikit.selectionevent.ServiceUpdateState
import com.huawei.hitouch.textdetectmodule.util.DigestDataConverter
import com.huawei.hitouch.textdetectmodule.util.DigestShowUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 文章摘要发现页快捷服务
 */
public class DigestShortcutService : ShortcutService, KoinComponent {
    /**
     * content sensor解析出的摘要字符串
     */
    private var digestData: String? = null

    override fun getServiceTag(): String {
        return "DigestShortcutService"
    }

    override fun isDisposableService(): Boolean {
        return false
    }

    override fun startService(): ((FragmentActivity) -> Unit)? {
        // Nothing runs here; the work happens only when the caller invokes the lambda with an
        // activity.
        return { activity -> routing(activity) }
    }

    override fun isNeedCheckNetwork(activity: FragmentActivity): Boolean {
        return true
    }

    private fun routing(activity: FragmentActivity) {
        // Koin's viewModel delegate resolves the instance scoped to this activity, so the update
        // reaches that activity's ServiceUpdateState.
        val serviceUpdateState by activity.viewModel<ServiceUpdateState>()
        serviceUpdateState.updateService(
            ServiceInfo(
                ServiceType.DIGEST,
                DefaultSelectData(),
                false
            )
        )
    }

    override suspend fun init() {
        // When neither feature is supported, digestData is null and isValidService then works on
        // null input.
        digestData = if (DigestShowUtil.isHiBoardSupport() || DigestShowUtil.isSystemSupportOwnReadLater()) {
            contentSensorPageAnalyzer.getTriggerActionName()
        } else {
            Logger.logError(TAG, "neither hiboard or hitouch supports readlater")
            null
        }
    }

    /**
     * Nothing is released here; digestData keeps its last value.
     */
    override suspend fun deInit() {
    }

    /**
     * 文章摘要发现页service标题
     */
    override fun getServiceTitle(): String {
        return BaseAppUtil.getAppContext().resources.getString(R.string.read_later)
    }

    override fun getServiceLabelRes(): Int {
        return R.drawable.read_later_shortcut_icon
    }

    override suspend fun isValidService(): Boolean {
        Logger.logInfo(TAG, "isValidService")
        // Conversion happens in two steps: first the raw string becomes digest text, then that
        // text becomes a bean.
        val digestText = digestDataConverter.getDigestText(digestData)
        val digestBean = digestDataConverter.convertDigestTextToDataBean(digestText)
        // A null bean and a bean that fails isValid both make the service invalid.
        if (digestBean == null || !digestBean.isValid()) {
            Logger.logInfo(TAG, "isValidService: false")
            return false
        }
        return true
    }

    /**
     * 文章摘要content sensor解析
     */
    private val contentSensorPageAnalyzer: TriggerInfo by inject()

    /**
     * 文章摘要数据处理
     */
    private val digestDataConverter: DigestDataConverter by inject()

    public companion object {
        // Used as the log tag; getServiceTag returns the same literal separately.
        public const val TAG: String = "DigestShortcutService"
    }
}
