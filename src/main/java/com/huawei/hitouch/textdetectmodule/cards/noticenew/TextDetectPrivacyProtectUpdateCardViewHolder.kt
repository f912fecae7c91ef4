/*
 * Supplies the privacy-protection notice card to NoticeNewCardBaseViewHolder: the title and
 * description strings, the type "mosaic", an empty image URL and two buttons. isAllowedToShow
 * gates the card on a first-entry preference, a device preset check and the running package.
 * markFirstEnter writes false to that preference, so every later check returns false. Both buttons
 * report a click event tagged with the card type and then hide rootView. The experience button
 * also starts the privacy-protect flow with the holder's Activity.
 */
package com.huawei.hitouch.textdetectmodule.cards.noticenew

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.huawei.base.ActionStrings
import com.huawei.base.JitterClickFilter
import com.huawei.base.report.SessionHolder
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.privacyprotect.launcher.PrivacyProtectActionLaunchHelper
import com.huawei.hitouch.sheetuikit.updatenotice.NoticeNewCardBaseViewHolder
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TextDetectPrivacyProtectUpdateCardViewHolder(private val context: Context)
    : NoticeNewCardBaseViewHolder(context), KoinComponent {
    private val privacyProtectActionLaunchHelper by inject<PrivacyProtectActionLaunchHelper>()

    private fun getGoToExperienceButton(): View {
        val buttonView = createOriginButtonView()
        buttonView.setOnClickListener(object : JitterClickFilter() {
            override fun onSingleTap() {
                // Without an Activity context the tap does nothing at all: no report, no hiding
                // and no launch, because the launcher takes an Activity.
                if (context is Activity) {
                    reportNoticeNewCardClickActionMosaic(JUMP_EXPERIENCE_CONTENT, NOTICE_CARD_TYPE_MOSAIC)
                    rootView.visibility = View.GONE
                    privacyProtectActionLaunchHelper.privacyProtectLauncher(context as Activity)
                }
            }
        })
        // Text, large-font scaling and the accessibility description are set only when the base
        // button view is a TextView. Otherwise the button keeps what createOriginButtonView gave
        // it, while its click handler still works.
        if (buttonView is TextView) {
            buttonView.text = context.getString(R.string.notice_new_jump_to_experience_text)
            BaseAppUtil.applyLargeFontSize(buttonView, 14)
            buttonView.contentDescription = context.getString(ActionStrings.experienceButtonDescription)
        }
        return buttonView
    }

    private fun getKnownButton(): View {
        val buttonView = createOriginButtonView()
        buttonView.setOnClickListener(object : JitterClickFilter() {
            override fun onSingleTap() {
                reportNoticeNewCardClickActionMosaic(BUTTON_CONTENT, NOTICE_CARD_TYPE_MOSAIC)
                rootView.visibility = View.GONE
            }
        })
        if (buttonView is TextView) {
            buttonView.text = context.getString(R.string.notice_new_known_text)
            buttonView.contentDescription = context.getString(R.string.notice_new_known_text)
            BaseAppUtil.applyLargeFontSize(buttonView, 14)
        }
        return buttonView
    }

    private fun reportNoticeNewCardClickActionMosaic(motion: String, cardType: String) {
        // The application context is used here instead of the holder's context. The payload
        // carries the motion ("experience" or "know"), the current session id and the card type.
        val context: Context = BaseAppUtil.getAppContext()
        val data = JSONObject().apply {
            put("motion", motion)
            put("sessionID", SessionHolder.getSessionId())
            put("type", cardType)
        }
        // 514 is the event id of the notice card click
        BasicReporter.reportEventWithJson(context, 514, data)
    }

    override fun getTitleResourceId(): String {
        return context.getString(R.string.notice_card_label)
    }

    override fun getDescriptionResourceId(): String {
        return context.getString(R.string.notice_new_text_content_text_detection_privacy_protect)
    }

    override fun getType(): String {
        return NOTICE_CARD_TYPE_MOSAIC
    }

    override fun getImageURL(): String {
        return ""
    }

    /**
     * Builds new button views with new listeners on each call, with the experience button first
     * and the known button second.
     */
    override fun getButtonList(): List<View> {
        return listOf(getGoToExperienceButton(), getKnownButton())
    }

    /**
     * All three checks must hold. The preference defaults to true, so the first check passes until
     * markFirstEnter has written false.
     */
    override fun isAllowedToShow(): Boolean {
        return PreferenceUtil.readBooleanOrDefault("is_first_enter_privacy_protect", true) &&
                DeviceConfig.isOptbPreset() && isAppPackage(BaseAppUtil.getAppContext(),
                "com.huawei.hitouch")
    }

    override fun isLimitLength(): Boolean {
        return false
    }

    override fun markFirstEnter() {
        // Shares its key with isAllowedToShow, so after this write the card is no longer allowed
        // to show.
        PreferenceUtil.writeBooleanFlag("is_first_enter_privacy_protect", false)
    }

    companion object {
        private const val TAG = "TextDetectPrivacyProtectUpdateCardViewHolder"
        private const val NOTICE_CARD_TYPE_MOSAIC = "mosaic"
        private const val BUTTON_CONTENT = "know"
        private const val JUMP_EXPERIENCE_CONTENT = "experience"
        private const val FULL_SCREEN_SETTING = 0
    }
}
