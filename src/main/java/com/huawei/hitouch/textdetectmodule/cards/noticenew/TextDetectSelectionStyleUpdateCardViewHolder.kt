/*
 * Builds the text-mode update notice card, decides whether it may be shown, and wires its two
 * buttons. isAllowedToShow checks the card data against stored preferences. When the title and
 * subtitle differ from the stored pair, it rewrites that pair, clears the clicked flag and resets
 * the appearance counter, so changed content is offered again. markFirstEnter counts each
 * appearance, and three appearances withhold the card. Either button hides the card and sets the
 * clicked flag. The experience button then opens the deep link in com.huawei.scanner, or offers a
 * market dialog to install or update that app.
 */
package com.huawei.hitouch.textdetectmodule.cards.noticenew

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.huawei.base.JitterClickFilter
import com.huawei.base.log.Logger
import com.huawei.base.report.SessionHolder
import com.huawei.base.util.isAppPackage
import com.huawei.base.util.startActivitySafely
import com.huawei.hitouch.hitouchcommon.common.sharepreference.DefaultSharedPreferencesManager
import com.huawei.hitouch.sheetuikit.updatenotice.NoticeNewCardBaseViewHolder
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeOpenMarketStrategy
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.hivisioncommon.dialog.LoadingDialogs
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import app.trigger.TriggerInfo
import d.b.source.SourceTypeUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.json.JSONObject

class TextDetectSelectionStyleUpdateCardViewHolder(
    private val context: Context,
    private val textDetectUpdateCardData: TextDetectUpdateCardData
) : NoticeNewCardBaseViewHolder(context), KoinComponent {
    companion object {
        private const val NOTICE_CARD_TYPE_TEXT = "text"
        private const val HITCOUH_START_HIVISON_PACKAGE = "hitouch_card"
        private const val CARD_APPEAR = "appear"
        private const val BUTTON_KNOW = "know"
        private const val BUTTON_EXPERIENCE = "experience"
        /**
         * Shared-preferences key for how many times the card has appeared; it is reset to
         * ATTEMPTS_DEFAULT whenever the card content changes.
         */
        const val PRODUCT_MAX_ATTEMPTS_KEY = "show_text_new_card_max_attempts"
        const val ATTEMPTS_DEFAULT = 0
        const val ATTEMPTS_MAX = 3
        /**
         * The text_advance_setting preference must equal this value for the card to show; the
         * preference also defaults to it, so an unset preference allows the card.
         */
        private const val FULL_SCREEN_SETTING = 0
        private const val HIVISION_PACKAGE = "com.huawei.scanner"
        private const val TAG = "TextDetectSelectionStyleUpdateCardViewHolder"
    }

    /**
     * Both dependencies are resolved through Koin lazily, on first use.
     */
    private val nativeOpenMarketStrategy: NativeOpenMarketStrategy by inject()
    private val contentSensorClient: TriggerInfo by inject()

    override fun getType(): String {
        return NOTICE_CARD_TYPE_TEXT
    }

    override fun isLimitLength(): Boolean {
        return true
    }

    override fun getButtonList(): List<View> {
        return listOf(getGoToExperienceButton(), getKnownButton())
    }

    override fun getTitleResourceId(): String = textDetectUpdateCardData.title ?: ""

    override fun getDescriptionResourceId(): String = textDetectUpdateCardData.subTitle ?: ""

    override fun getImageURL(): String = textDetectUpdateCardData.url ?: ""

    /**
     * Shows only when every condition holds: not dismissed since the last content change (or the
     * content changed just now), valid data, fewer than ATTEMPTS_MAX appearances, the full-screen
     * setting, a preset device, and the app running as the com.huawei.hitouch package.
     */
    override fun isAllowedToShow(): Boolean {
        val isDataValid = textDetectUpdateCardData.isDataValid()
        val isButtonClicked = PreferenceUtil.readBoolean("is_clicked_known_or_experience_button", false)
        val shouldUpdate = textDetectUpdateCardData.shouldUpdate()
        // shouldUpdate was read before the stored pair is rewritten, so this call still counts as
        // changed; later calls with the same data compare equal and depend on the clicked flag
        // again.
        if (shouldUpdate) {
            updateCardInfoAndButtonStatus()
        }
        Logger.logInfo(TAG, "isButtonClicked:$isButtonClicked shouldUpdate:$shouldUpdate" + "isDataValid:$isDataValid isOverMaxAttempts:${isOverMaxAttempts()}")
        val defaultSharedPreferencesManager = DefaultSharedPreferencesManager.getInstance(BaseAppUtil.getAppContext())
        val textAdvanceSetting = defaultSharedPreferencesManager.getPrefInt("text_advance_setting", FULL_SCREEN_SETTING)
        return (!isButtonClicked || shouldUpdate) && isDataValid && !isOverMaxAttempts() &&
                textAdvanceSetting == FULL_SCREEN_SETTING && DeviceConfig.isOptbPreset() && BaseAppUtil.getAppContext().isAppPackage("com.huawei.hitouch")
    }

    /**
     * Example: after three markFirstEnter calls the stored count is 3, and 3 >= 3, so the card is
     * withheld until new content resets the count to 0.
     */
    private fun isOverMaxAttempts(): Boolean {
        val isOverMax = getCurrentAttempts() >= ATTEMPTS_MAX
        Logger.logInfo(TAG, "isOverMaxAttempts: $isOverMax")
        return isOverMax
    }

    /**
     * Each appearance is reported and counted, and that count is what isOverMaxAttempts reads.
     */
    override fun markFirstEnter() {
        reportNoticeNewCardClickActionText(CARD_APPEAR, NOTICE_CARD_TYPE_TEXT)
        increaseUpdateAttempts()
    }

    private fun updateCardInfoAndButtonStatus() {
        // Stored in the same title+subTitle form that shouldUpdate builds, so the same data
        // compares equal on the next check.
        val phoneCardBaseInfo = textDetectUpdateCardData.title + textDetectUpdateCardData.subTitle
        PreferenceUtil.writeString("is_update_card_base_info", phoneCardBaseInfo)
        PreferenceUtil.writeBooleanFlag("is_clicked_known_or_experience_button", false)
        updateCurrentAttempts(ATTEMPTS_DEFAULT)
    }

    private fun getCurrentAttempts(): Int {
        val attempts = DefaultSharedPreferencesManager.getInstance(context)
            .getPrefInt(PRODUCT_MAX_ATTEMPTS_KEY, ATTEMPTS_DEFAULT)
        return attempts
    }

    private fun increaseUpdateAttempts() {
        // Reads the stored count, writes it back plus one, then reads it again for the log.
        updateCurrentAttempts(getCurrentAttempts() + 1)
        Logger.logInfo(TAG, "This is ${getCurrentAttempts()} attempts update")
    }

    private fun updateCurrentAttempts(catchAttempt: Int) {
        DefaultSharedPreferencesManager.getInstance(context).storePrefInt(PRODUCT_MAX_ATTEMPTS_KEY, catchAttempt)
    }

    /**
     * The text and description are set only when the created view is a TextView; the click handler
     * is attached in either case.
     */
    private fun getGoToExperienceButton(): View {
        return createOriginButtonView().apply {
            if (this is TextView) {
                this.apply {
                    text = this@TextDetectSelectionStyleUpdateCardViewHolder.context.getString(R.string.notice_new_jump_to_experience_text)
                    BaseAppUtil.applyLargeFontSize(this, 14)
                    contentDescription = this@TextDetectSelectionStyleUpdateCardViewHolder.context.getString(com.huawei.base.R.string.experience_button_description)
                }
            }
            setOnClickListener(object : JitterClickFilter() {
                override fun onSingleTap() {
                    // The card is hidden and flagged before branching, so it stays dismissed
                    // whichever path follows.
                    hideUpdateCard()
                    reportNoticeNewCardClickActionText(BUTTON_EXPERIENCE, NOTICE_CARD_TYPE_TEXT)
                    // Three outcomes: the scanner app is missing, so an install dialog is shown;
                    // the deep link resolves, so it is launched; otherwise an update dialog is
                    // shown.
                    if (!PackageManagerUtil.isAppAvailable(this@TextDetectSelectionStyleUpdateCardViewHolder.context, HIVISION_PACKAGE)) {
                        Logger.logInfo(TAG, "not install hivision")
                        marketGuidedialog(R.string.notice_new_dialog_install_text, R.string.notice_new_jump_to_install_text)
                    } else if (analysisDeepLinkIsValid()) {
                        startHiVisionForDeepLink()
                    } else {
                        marketGuidedialog(R.string.notice_new_dialog_to_update_text, R.string.notice_new_jump_to_update_text)
                        Logger.logInfo(TAG, "deeplink is not valid")
                    }
                }
            })
        }
    }

    /**
     * Builds the same package-bound intent that startHiVisionForDeepLink launches, minus extras
     * and flags. A false result with the app installed is treated as an outdated app.
     */
    private fun analysisDeepLinkIsValid():Boolean {
        val deepLinkIntent = Intent().apply {
            `package` = HIVISION_PACKAGE
            data = Uri.parse(textDetectUpdateCardData.deepLink)
        }
        return PackageManagerUtil.canHandleIntent(context, deepLinkIntent)
    }

    /**
     * Both arguments are string resource ids. Confirming the dialog opens the market page of the
     * scanner package, whichever message is shown.
     */
    private fun marketGuidedialog(dialogMessage: Int, dialogButton:Int) {
        LoadingDialogs.createMessageDialog(context, dialogMessage, DialogInterface.OnClickListener { _, _ ->
            nativeOpenMarketStrategy.openMarket(context, HIVISION_PACKAGE)
        }, positiveTextId = dialogButton).show()
    }

    /**
     * The flag stays set until updateCardInfoAndButtonStatus clears it for new content.
     */
    private fun hideUpdateCard() {
        rootView.visibility = View.GONE
        PreferenceUtil.writeBooleanFlag("is_clicked_known_or_experience_button", true)
    }

    private fun getKnownButton(): View {
        val knownButton = createOriginButtonView()
        knownButton.setOnClickListener(object : JitterClickFilter() {
            override fun onSingleTap() {
                hideUpdateCard()
                reportNoticeNewCardClickActionText(BUTTON_KNOW, NOTICE_CARD_TYPE_TEXT)
            }
        })
        (knownButton).apply {
            if (this is TextView) {
                this.apply {
                    text = this@TextDetectSelectionStyleUpdateCardViewHolder.context.getString(R.string.notice_new_known_text)
                    contentDescription = this@TextDetectSelectionStyleUpdateCardViewHolder.context.getString(R.string.notice_new_known_text)
                    BaseAppUtil.applyLargeFontSize(this, 14)
                }
            }
        }
        return knownButton
    }

    private fun startHiVisionForDeepLink() {
        Logger.logInfo(TAG, "startHiVisionForDeepLink")
        val deepLinkIntent = Intent().apply {
            `package` = HIVISION_PACKAGE
            putExtra("packageName", HITCOUH_START_HIVISON_PACKAGE)
            data = Uri.parse(textDetectUpdateCardData.deepLink)
            // NEW_TASK lets a non-Activity context start the target. CLEAR_TASK, which only takes
            // effect together with NEW_TASK, clears the target's existing task first.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        context.startActivitySafely(deepLinkIntent)
    }

    private fun reportNoticeNewCardClickActionText(onClickButtonType: String, scanMode: String) {
        (context as? Activity)?.apply {
            val intent = intent
            // Falls back to NORMAL when the launching intent carries no source_key.
            val sourceString = IntentExtraUtils.getStringExtraOrDefault(intent, "source_key", "NORMAL")
            val reportData = JSONObject()
            reportData.put("source_package", contentSensorClient.getTriggerPackageName())
            reportData.put("source", SourceTypeUtil.toMajorSourceType(sourceString))
            reportData.put("scanMode", scanMode)
            // The card title is reported as the tab value, and the action string comes from the
            // caller: appear, know or experience.
            reportData.put("vision_tab", textDetectUpdateCardData.title)
            reportData.put("motion", onClickButtonType)
            reportData.put("sessionID", SessionHolder.getSessionId())
            BasicReporter.reportEventWithJson(context, 625, reportData)
        }

    }
}
