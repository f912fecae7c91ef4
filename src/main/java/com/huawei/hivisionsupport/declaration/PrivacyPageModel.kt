/*
 * Provides the privacy declaration page: title, icon, a formatted update date, whether to show the
 * "more" control, and content built from an HTML asset. Strings come from a language-adjusted
 * context created once. The content getter rebuilds the text on every read, applying each
 * placeholder replacement through a fresh TermsPlaceholderReplaceAdapter.
 */
package com.huawei.hivisionsupport.declaration

import android.content.Context
import android.text.SpannableStringBuilder
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.hivisionsupport.R
import com.huawei.hivisionsupport.util.DeclarationLanguageUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.CalendarUtil
import com.huawei.scanner.common2.ProductUtils
import java.util.Locale

class PrivacyPageModel(private val context: Context) : DeclarationPageModel {

    companion object {
        const val TAG = "PrivacyPageModel"

        /**
         * Passed to CalendarUtil.formatDateArray as a year, month, day triple.
         */
        private val update_date = intArrayOf(2023, 10, 23)
    }

    private val newContext = DeclarationLanguageUtil.getNewContextAfterLanuageSetting(context)

    /**
     * Every read reparses the HTML and builds a new placeholder map. Non-clickable entries are
     * replaced first; when the full pass reaches them again, their placeholder text is already
     * gone, so nothing is replaced twice.
     */
    override val content: SpannableStringBuilder
        get() {
        val baseContent = getBaseContentFromHtml(newContext)
        val placeHolderMap = DeclarationPlaceHolderMap(newContext)
        for (nonclickable in placeHolderMap.nonclickableSet) {
            val item = placeHolderMap.getCorrespondingWord(nonclickable)
            updatePlaceHolder(baseContent, item)
        }
        for (placeholder in placeHolderMap.getAllKeys()) {
            val item = placeHolderMap.getCorrespondingWord(placeholder)
            updatePlaceHolder(baseContent, item)
        }
        return baseContent
    }

    override val iconResId: Int
        get() = R.drawable.ic_privacy

    override val title: String
        get() {
            return newContext.getString(R.string.hivision_notification_about)
        }

    override val updatedDate: String
        get() {
            return String.format(
                Locale.ROOT,
                newContext.getString(R.string.china_privacy_policy_last_updated_1),
                CalendarUtil.formatDateArray(
                    update_date, 1,
                    newContext.resources.configuration.locale
                )
            )
        }

    /**
     * True only when the dark theme is available, the startup guide is not active and the brand is
     * not Honor.
     */
    override val isNeedShorMoreText: Boolean
        get() {
            return (BaseAppUtil.isDarkThemeAvailable()
                    && !HiTouchEnvironmentUtil.isCurrentInStartUpGuide(BaseAppUtil.getAppContext())
                    && !ProductUtils.isHonorBrand())
        }

    override val htmlFileName: String
        get() = "hivision_privacy.html"

    override val htmlFolder: String
        get() = "hivision_privacy_china"

    /**
     * The spans receive the constructor context, not newContext.
     */
    private fun updatePlaceHolder(
        baseContent: SpannableStringBuilder,
        item: TextReplacement
    ) {
        val termsPlaceholderReplaceAdapter =
            TermsPlaceholderReplaceAdapter()
        termsPlaceholderReplaceAdapter.replaceStrings(baseContent, item, context)
    }
}
