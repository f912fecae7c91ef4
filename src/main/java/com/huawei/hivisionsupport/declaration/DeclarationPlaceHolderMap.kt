/*
 * Resolves positional placeholders such as "%3$s" in the declaration text to localized labels,
 * wrapping each in a TextReplacement. getCorrespondingWord checks on every call whether the
 * startup guide is active and picks oobeMap or defaultMap accordingly. The startup-guide map adds
 * each URL in parentheses after the privacy, declaration and child-protection labels.
 * nonclickableSet and innerLinkSet set the flags that TermsPlaceholderReplaceAdapter later reads
 * to decide which spans to apply. The label strings are read once at construction, so the passed
 * context's language fixes them for the instance's lifetime.
 */
package com.huawei.hivisionsupport.declaration

import android.content.Context
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.hivisionsupport.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.DeviceConfig

class DeclarationPlaceHolderMap(private val context: Context) {
    val TEXT_CHILDREN_PROTECTION = context.getString(R.string.huawei_child_privacy_protection_statement)

    val TEXT_HERE = context.getString(R.string.html_oversea_privacy_notice_here)

    val TEXT_THIRD_SDK = context.getString(R.string.china_privacy_third_party_sdk_list_new_ux)

    val TEXT_PRIVACY_PROBLEM = context.getString(R.string.scanner_about_huawei_consumer)

    val TEXT_PRIVACY_DECLARATION = context.getString(R.string.huawei_privacy_police)

    val TEXT_HOW_CONTACT = context.getString(R.string.privacy_contact_us_content_1)

    val TEXT_HOW_CONTACT_OOBE = context.getString(R.string.privacy_contact_us_content_2)

    val TEXT_LINK_HERE = context.getString(R.string.privacy_this_link)

    val TEXT_COLLECT_PERSONAL_INFO = context.getString(R.string.collect_personal_informal)

    /**
     * Keys come only from defaultMap, but both maps hold the same eight placeholders, so iterating
     * these also covers every startup-guide entry.
     */
    fun getAllKeys() : List<String> {
        return defaultMap.keys.toList()
    }

    /**
     * An unknown placeholder yields empty text that is still flagged clickable, since only
     * membership in nonclickableSet turns clicking off; for example PLACEHOLDER31 gives clickable
     * false and inner link false.
     */
    fun getCorrespondingWord(placeholder : String) : TextReplacement {
        val map = if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(BaseAppUtil.getAppContext())) {
            oobeMap
        } else {
            defaultMap
        }

        val word = map[placeholder] ?: ""
        return TextReplacement(placeholder,
            word,
            !nonclickableSet.contains(placeholder),
            innerLinkSet.contains(placeholder))
    }

    /**
     * For example "abc" becomes "(abc)".
     */
    private fun linkParentheses(s: String) = "($s)"

    companion object {
        const val PLACEHOLDER3 = "%3\$s"
        const val PLACEHOLDER6 = "%6\$s"
        const val PLACEHOLDER9 = "%9\$s"
        const val PLACEHOLDER18 = "%18\$s"
        const val PLACEHOLDER30 = "%30\$s"
        const val PLACEHOLDER31 = "%31\$s"
        const val PLACEHOLDER32 = "%32\$s"
        const val PLACEHOLDER33 = "%33\$s"
    }

    // Used in the startup guide, where some entries carry a parenthesized suffix.
    private val oobeMap: Map<String, String> by lazy {
        // The DeviceConfig URLs are fetched once, on first access of this lazy map, and are not
        // refreshed afterwards.
        mapOf(
            PLACEHOLDER18 to TEXT_HERE,
            PLACEHOLDER30 to "$TEXT_CHILDREN_PROTECTION${linkParentheses(DeviceConfig.getChildrenProtectionUrl())}",
            PLACEHOLDER6 to TEXT_THIRD_SDK,
            PLACEHOLDER31 to TEXT_HOW_CONTACT_OOBE,
            PLACEHOLDER32 to TEXT_LINK_HERE,
            PLACEHOLDER3 to "$TEXT_PRIVACY_PROBLEM${linkParentheses(DeviceConfig.getLocalizedPrivacyUrl())}",
            PLACEHOLDER9 to "$TEXT_PRIVACY_DECLARATION${linkParentheses(DeviceConfig.getPrivacyPolicyUrl())}",
            PLACEHOLDER33 to TEXT_COLLECT_PERSONAL_INFO
        )
    }

    private val defaultMap: Map<String, String> by lazy {
        mapOf(
            PLACEHOLDER18 to TEXT_HERE,
            PLACEHOLDER30 to TEXT_CHILDREN_PROTECTION,
            PLACEHOLDER3 to TEXT_PRIVACY_PROBLEM,
            PLACEHOLDER31 to TEXT_HOW_CONTACT,
            PLACEHOLDER32 to TEXT_LINK_HERE,
            PLACEHOLDER6 to TEXT_THIRD_SDK,
            PLACEHOLDER9 to TEXT_PRIVACY_DECLARATION,
            PLACEHOLDER33 to TEXT_COLLECT_PERSONAL_INFO
        )
    }

    /**
     * In the startup guide only these clickable placeholders get a click action; the other
     * clickable ones just get a medium typeface.
     */
    private val innerLinkSet: Set<String> by lazy {
        setOf(
            PLACEHOLDER18,
            PLACEHOLDER6,
            PLACEHOLDER33
        )
    }

    /**
     * Public because PrivacyPageModel replaces these entries in a pass before all the others.
     */
    val nonclickableSet: Set<String> by lazy {
        // Placeholders replaced as plain text without a click action.
        setOf(
            PLACEHOLDER31
        )
    }
}
