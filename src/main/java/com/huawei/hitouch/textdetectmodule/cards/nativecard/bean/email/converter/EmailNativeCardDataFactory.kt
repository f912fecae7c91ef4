/*
 * Picks the email parser from the current READ_CONTACTS grant. With it, entries get names from
 * contacts; without it, only the addresses are kept.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.email.converter

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent

/**
 * 邮箱原生卡片数据工厂
 */
class EmailNativeCardDataFactory : KoinComponent {
    companion object {
        private const val TAG = "EmailNativeCardDataFactory"
    }

    /**
     * The permission is checked on every call, so a parser made before the user grants or revokes
     * access keeps its old behaviour.
     */
    fun createParser(): EmailNativeCardDataParser {
        val isPermissionsPermitted = ContextCompat.checkSelfPermission(BaseAppUtil.getAppContext() ,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
        Logger.logInfo(TAG, "createParser, isPermissionsPermitted=$isPermissionsPermitted")
        return if (isPermissionsPermitted) {
            ContactedEmailNativeCardDataParser()
        } else {
            SimpleEmailNativeCardDataParser()
        }
    }
}
