/*
 * Builds the user agreement page from a context relocalized once by DeclarationLanguageUtil: title
 * and update line are read from its resources, and the body is loaded by getBaseContentFromHtml
 * with its placeholders then filled in. Each content read loads a new builder and applies the
 * nonclickable placeholders before every key from getAllKeys, one TermsPlaceholderReplaceAdapter
 * per entry.
 */
package com.huawei.hivisionsupport.declaration

import android.content.Context
import android.text.SpannableStringBuilder
import com.huawei.hivisionsupport.R
import com.huawei.hivisionsupport.util.DeclarationLanguageUtil
import com.huawei.scanner.commonutil.CalendarUtil
import java.util.Locale

class UserAgreementPageModel(private val context: Context) : DeclarationPageModel {
    /**
     * Computed once at construction, so a language change made later is not picked up by this
     * instance.
     */
    private val newContext = DeclarationLanguageUtil.getNewContextAfterLanuageSetting(context)

    /**
     * 更新占位位置的文本信息
     *
     * @param spannableStringBuilder 原始字符串
     * @param replacement 对应的链接或点击文字
     */
    private fun updatePlaceHolder(
        spannableStringBuilder: SpannableStringBuilder,
        replacement: TextReplacement
    ) {
        // Any result of replaceStrings is discarded; the content getter relies only on the builder
        // passed in.
        TermsPlaceholderReplaceAdapter().replaceStrings(spannableStringBuilder, replacement, context)
    }

    override val title: String
        get() = newContext.getString(R.string.hivision_user_agreement)

    /**
     * The date is formatted with newContext's locale, while Locale.ROOT only governs how
     * String.format inserts it.
     */
    override val updatedDate: String
        get() = String.format(
            Locale.ROOT,
            newContext.getString(R.string.china_privacy_policy_last_updated_1),
            CalendarUtil.formatDateArray(
                update_date,
                1,
                newContext.resources.configuration.locale
            )
        )

    override val htmlFileName: String
        get() = "hivision_user_agreement.html"

    override val htmlFolder: String
        get() = "hivision_user_agreement_china"

    override val isNeedShorMoreText: Boolean
        get() = false

    override val iconResId: Int
        get() = R.drawable.ic_terms

    override val content: SpannableStringBuilder
        get() {
            val spannableStringBuilder = getBaseContentFromHtml(newContext)
            val declarationPlaceholderMap = DeclarationPlaceHolderMap(newContext)
            declarationPlaceholderMap.nonclickableSet.forEach {
                updatePlaceHolder(spannableStringBuilder, declarationPlaceholderMap.getCorrespondingWord(it))
            }
            // Runs after the nonclickable pass; whether those placeholders also appear among these
            // keys depends on DeclarationPlaceHolderMap.
            declarationPlaceholderMap.getAllKeys().forEach {
                updatePlaceHolder(spannableStringBuilder, declarationPlaceholderMap.getCorrespondingWord(it))
            }
            return spannableStringBuilder
        }

    companion object {
        const val TAG = "UserAgreementPageModel"
        /**
         * Held as year, month, day in that order and passed whole to CalendarUtil.formatDateArray.
         */
        private val update_date = intArrayOf(2023, 6, 25)
    }
}
