/*
 * Builds a notice card for the object sheet whose single button hides the card and sends a click
 * event. The base view holder calls the overrides here for its buttons, texts and display rules.
 * The card may show only while the stored "is_first_enter_object" flag is true, and markFirstEnter
 * clears that flag so later checks fail.
 */
package com.huawei.hitouch.objectsheetcontent.noticenew

import android.content.Context
import android.view.View
import android.widget.TextView
import com.huawei.base.JitterClickFilter
import com.huawei.base.log.Logger
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.objectsheetcontent.R
import com.huawei.hitouch.sheetuikit.updatenotice.NoticeNewCardBaseViewHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter

class MicroBlogFeatureUpdateCardViewHolder (private val context: Context) : NoticeNewCardBaseViewHolder(context) {
    companion object {
        const val TAG = "MicroBlogFeatureUpdateCard"
        private const val ID_NOTICE_NEW_CLICK = 617
    }

    /**
     * The button comes from the base class; the text and the large-font scaling at 14 are applied
     * only when it is a TextView, so other view types keep their own look.
     */
    private fun getKnownButton(): View {
        return createOriginButtonView().apply {
            setOnClickListener(object : JitterClickFilter() {
                override fun onSingleTap() {
                    Logger.logInfo(TAG, "Known Clicked")
                    // Hiding the root view removes the whole card from the layout, not just the
                    // button, before the click event is reported.
                    this@MicroBlogFeatureUpdateCardViewHolder.rootView.visibility = View.GONE
                    reportClick()
                }
            })
            if (this is TextView) {
                text = this@MicroBlogFeatureUpdateCardViewHolder.context.getString(R.string.notice_new_known_text)
                contentDescription =
                    this@MicroBlogFeatureUpdateCardViewHolder.context.getString(R.string.notice_new_known_text)
                BaseAppUtil.applyLargeFontSize(this, 14)
            }
        }
    }

    private fun reportClick() {
        BasicReporter.reportCommonEvent(BaseAppUtil.getAppContext(), ID_NOTICE_NEW_CLICK)
    }

    override fun getButtonList(): List<View?> {
        return listOf(getKnownButton())
    }

    /**
     * All three must hold: the first-enter flag is set (false if never written), the device config
     * is preset, and the app context has that package.
     */
    override fun isAllowedToShow(): Boolean {
        return PreferenceUtil.readBooleanOrDefault("is_first_enter_object", false)
                && DeviceConfig.isOptbPreset()
                && BaseAppUtil.getAppContext().isAppPackage("com.huawei.hitouch")
    }

    override fun getTitleResourceId(): String = context.getString(R.string.notice_card_label)

    override fun getDescriptionResourceId(): String = context.getString(R.string.notice_new_object_content)

    override fun getImageURL() = ""

    override fun markFirstEnter() {
        PreferenceUtil.writeBooleanFlag("is_first_enter_object", false)
    }

    override fun isLimitLength() = false

    override fun getType() = TAG
}
