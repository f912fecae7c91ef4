package app.intent

import android.content.Intent

interface IntentHandler {
    /**
     * Implementations act on the given intent together with the caller-supplied source.
     */
    fun handleIntent(intent: Intent?, source: String)
}
