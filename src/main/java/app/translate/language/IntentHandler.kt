/*
 * Declares a class with one method that takes an Android Intent.
 */
package app.translate.language

import android.content.Intent

class IntentHandler {
    fun handleIntent(intent: Intent) {

    }
}
