/*
 * Supplies the declaration page with text from a fixed HTML folder and file, plus a privacy icon.
 * Its text is read through a context set up for the declaration language.
 */
package com.huawei.hivisionsupport.declaration

import android.content.Context
import android.text.SpannableStringBuilder
import com.huawei.hivisionsupport.R
import com.huawei.hivisionsupport.privacy.DeclarationConstants
import com.huawei.hivisionsupport.util.DeclarationLanguageUtil

/**
 * The list of personal information collected: the HTML page of its folder, with no update date.
 */
class CollectPersonalInfoPageModel(private val context: Context) : DeclarationPageModel {
    /**
     * Computed once at construction. The title and the content both read through it rather than
     * through context.
     */
    private val newContext = DeclarationLanguageUtil.getNewContextAfterLanuageSetting(context)

    /**
     * A getter, so the HTML content is built again on each access instead of being stored.
     */
    override val content: SpannableStringBuilder
        get() = getBaseContentFromHtml(newContext)

    override val iconResId: Int
        get() = R.drawable.ic_privacy

    override val title: String
        get() = newContext.getString(R.string.collect_personal_informal)

    override val updatedDate: String
        get() = ""

    override val isNeedShorMoreText: Boolean
        get() = false

    override val htmlFolder: String
        get() = DeclarationConstants.DECLARATION_COLLECT_PERSONAL_INFO_FOLDER_CHINA

    override val htmlFileName: String
        get() = DeclarationConstants.DECLARATION_COLLECT_PERSONAL_INFO_FILE_CHINA
}
