/*
 * Rewrites the data URI of an intent aimed at the PC assistant package so that it targets that
 * app's main activity URI, keeping the original query string. The intent is changed in place, and
 * intents for other packages or with no component are left untouched.
 */
package com.huawei.scanner.qrcodemodule.preview.redirect

import android.content.Intent
import android.net.Uri

class PcAssistantIntentHandler {
    companion object {
        private const val PC_ASSISTANT_PACKAGE = "com.hihonor.pcassistant"
        private const val PC_ASSISTANT_AUTHORITY = "com.hihonor.pcassistant://mainactivity"
        private const val URI_QUERY_SEPARATOR = "?"
    }

    /**
     * do redirect.
     *
     * @param intent which is to be redirected.
     */
    fun redirectToPcAssistant(intent: Intent) {
        if (intent.component?.packageName == PC_ASSISTANT_PACKAGE) {
            // Redirect to PcAssistant MainActivity
            val oldDataUri = intent.data
            // For example, data whose query is a=1 becomes the constant prefix followed by ?a=1;
            // with no data or no query the new URI ends in a bare separator.
            val pcAssistantUri =
                Uri.parse(PC_ASSISTANT_AUTHORITY + URI_QUERY_SEPARATOR + oldDataUri?.query.orEmpty())
            intent.data = pcAssistantUri
        }
    }
}
