/*
 * A translation fragment for e-ink devices that plugs a result view holder and an empty footer
 * into the shared base fragment, and reports its lifecycle. onCreateView tags the injected
 * reporter with source "2", makes sure a session id exists, and sends a start event. onResume
 * stamps the start time on the reporter, and onPause turns it into a residence time for the exit
 * reports. onDestroy closes the fragment scope and clears the session id, so the next fragment
 * creates a new one.
 */
package com.huawei.hitouch.texttranslate.eink

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.huawei.base.log.Logger
import com.huawei.base.report.SessionHolder
import com.huawei.base.ui.widget.customaction.ActionPresenter
import com.huawei.base.ui.widget.customaction.ActionView
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.hitouch.hitouchcommon.common.reporter.HitouchLaunchAndExitReporter
import com.huawei.hitouch.texttranslate.R
import com.huawei.hitouch.texttranslate.TextTranslateContract
import com.huawei.hitouch.texttranslate.sheetuikit.BaseTextTranslateFragment
import com.huawei.hitouch.texttranslate.sheetuikit.TranslateMainResultHolderInterface
import com.huawei.scanner.common2.ProductUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.UUID

class GlobalTextTranslateFragment : BaseTextTranslateFragment(), TextTranslateContract.View, KoinComponent {

    /**
     * Injected lazily through Koin. The from and startTranslateTime values written here live on
     * this instance.
     */
    private val einkTranslateReporter: EinkTranslateReporter by inject()

    private val hitouchLaunchAndExitReporter: HitouchLaunchAndExitReporter by inject()

    override fun getFragmentLayoutRes(): Int {
        return R.layout.eink_global_text_translate
    }

    /**
     * Built on first access from contentView and fragmentScope, so it must not be read before the
     * base class has the content view ready.
     */
    override val mainResultViewHolder: TranslateMainResultHolderInterface by lazy {
        GlobalTextTranslateMainResultViewHolder(contentView, this, fragmentScope)
    }

    /**
     * The order matters: the presenter is created with the footer actions, the view needs that
     * presenter, and the presenter gets its view attached before it goes to
     * textTranslatePresenter.
     */
    override fun initFooter() {
        val mFooter = getFooter()
        val mFooterPresenter: ActionPresenter = get { parametersOf(mFooter) }
        val mFooterView: ActionView = get { parametersOf(activity, mFooterPresenter) }
        mFooterPresenter.attachView(mFooterView)
        attachActionForUi(mFooter)
        textTranslatePresenter.initFooter(mFooterPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger.logInfo(TAG, "onCreateView")
        super.onCreateView(inflater, container, savedInstanceState)
        // This must be set before reportStartEinkTranslate, or the start event would carry an
        // empty "from".
        einkTranslateReporter.from = "2"
        val currentSessionId = SessionHolder.getSessionId()
        // A new random UUID is created only when none is set. An existing session is kept, and
        // onDestroy resets it to empty.
        if (TextUtils.isEmpty(currentSessionId)) {
            SessionHolder.setSessionId(UUID.randomUUID().toString())
        }
        einkTranslateReporter.reportStartEinkTranslate()
        // The launch report has its own e-ink check, separate from the one inside
        // EinkTranslateReporter.
        if (ProductUtils.isEinkScreen()) {
            hitouchLaunchAndExitReporter.reportLaunchHitouch("", hitouchLaunchAndExitReporter.SOURCE_EINK)
        }
        return contentView
    }

    /**
     * No footer actions are supplied, so initFooter attaches an empty action list.
     */
    private fun getFooter(): List<BaseCustomAction> {
        return emptyList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closed after super.onDestroy, so nothing resolved from fragmentScope should be used
        // after this point.
        fragmentScope.close()
        SessionHolder.setSessionId("")
    }

    /**
     * This runs on every pause, so each resume–pause cycle sends its own exit events. For example,
     * a resume at 1000 ms and a pause at 6000 ms reports "5000".
     */
    override fun onPause() {
        super.onPause()
        val currentTime = System.currentTimeMillis()
        val residenceTime: Long = currentTime - einkTranslateReporter.startTranslateTime
        einkTranslateReporter.reportTranslateExit(residenceTime.toString())
        if (ProductUtils.isEinkScreen()) {
            hitouchLaunchAndExitReporter.reportExitHitouch(residenceTime, hitouchLaunchAndExitReporter.SOURCE_EINK)
        }
    }

    override fun onResume() {
        super.onResume()
        // This timestamp resets on each resume, so residence time covers only the latest visible
        // stretch.
        einkTranslateReporter.startTranslateTime = System.currentTimeMillis()
    }

    companion object {
        private const val TAG = "GlobalTextTranslateFragment"
    }
}
