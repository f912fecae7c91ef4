/*
 * Picks a converter by checking the READ_CONTACTS permission on each call. With the permission,
 * lookups go through local contacts; without it, a name lookup yields nothing and a number yields
 * relation or plain phone cards.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.converter

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

class ContactCardDataConverterFactory {

    fun createConverter(): ContactCardDataConverter {
        // The check runs on every call, so a permission granted later takes effect the next time a
        // converter is created.
        return if (ContextCompat.checkSelfPermission(BaseAppUtil.getAppContext(),
                        Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            ContactCardDataConverterImpl()
        } else {
            TelCardDataConverterImpl()
        }
    }
}
