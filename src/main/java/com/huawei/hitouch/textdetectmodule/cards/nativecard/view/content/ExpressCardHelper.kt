/*
 * Decides whether an express card can open an ability, and builds the Intent for it. Every check
 * reads only the first faLink entry, and later entries are ignored. isHaveFaLink and parseFaIntent
 * accept the same link, so when isHaveFaLink is true, parseFaIntent returns an Intent.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.express.ExpressNativeCardData
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import org.koin.core.component.KoinComponent

/**
 * 快递卡片helper
 */
class ExpressCardHelper : KoinComponent {
    companion object {
        private const val TAG = "ExpressCardHelper"
        private const val META_DATA_KEY_IS_SUPPORT_ABILITY_CENTER = "support-abilitycenter"
        private const val PACKAGE_NAME_FA_MANAGER = "com.huawei.ohos.famanager"
    }

    /**
     * True only when the first link has both a non-empty package name and a non-empty service
     * name.
     */
    fun isHaveFaLink(cardData: ExpressNativeCardData): Boolean {
        val faLinks = cardData.response.extras.faLink
        return if (faLinks.isEmpty()) {
            false
        } else {
            val faLink = faLinks[0]
            !faLink.packageName.isNullOrEmpty() && !faLink.serviceName.isNullOrEmpty()
        }
    }

    internal fun isSupportAbilityCenter(): Boolean {
        val appContext: Context = BaseAppUtil.getContext()
        // A missing package or missing metadata yields false. An absent key also gives false
        // through Bundle.getBoolean's default.
        val metaData: Bundle = PackageManagerUtil.getAppMetaData(appContext, PACKAGE_NAME_FA_MANAGER) ?: return false
        return metaData.getBoolean(META_DATA_KEY_IS_SUPPORT_ABILITY_CENTER)
    }

    internal fun parseFaIntent(cardData: ExpressNativeCardData): Intent? {
        Logger.logInfo(TAG, "parseFaIntent")
        val faLink: ExpressNativeCardData.FaLinkInfo
        val faLinks = cardData.response.extras.faLink
        faLink = if (faLinks.isEmpty()) {
            Logger.logInfo(TAG, "parseFaIntent, faLinks is empty")
            return null
        } else {
            faLinks[0]
        }
        val intent = Intent()
        // An explicit component built from the link; a null package or service name aborts with
        // null.
        intent.component = ComponentName(
            faLink.packageName ?: return null,
            faLink.serviceName ?: return null
        )
        // Adds an install-on-demand flag, then passes the link's faParams through unchanged.
        intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true)
        intent.putExtra("faParams", faLink.faParams)
        return intent
    }

}
