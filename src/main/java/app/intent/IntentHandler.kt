package app.intent

import android.content.Intent

interface IntentHandler {
    /**
     * Implementations act on the given intent together with the caller-supplied output string.
     */
    fun handleIntent(intent: Intent?, output: String)
}
