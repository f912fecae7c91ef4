/*
 * Gives read access to one process-wide nullable Intent.
 */
package app.core

import android.content.Intent

object IntentHolder {
    private var intent: Intent? = null

    fun getIntent(): Intent? = intent
}
