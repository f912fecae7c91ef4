/*
 * Reads a nested Intent and four strings from its launch intent. It gets a
 * PayMethodDialogController from Koin, passing itself, spKey, true and ability. It asks the
 * controller to show the dialog and go on to pay, then finishes.
 */
package com.huawei.scanner.paymodule.activitys

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.scanner.paymodule.PayMethodDialogController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class PayMethodShowDialogTransparentActivity : FragmentActivity(), KoinComponent {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish runs here only when the nested Intent extra is missing, because showDialog
        // returns Unit, which is non-null.
        getIntent().getParcelableExtra<Intent>(NAME_INTENT)?.let { showDialog(it) } ?: finish()
    }

    private fun showDialog(intent: Intent) {
        // Each missing string extra becomes an empty string.
        val spKey = getIntent().getStringExtra(NAME_SHARE_PREFERENCE_KEY) ?: ""
        val ability = getIntent().getStringExtra(NAME_ABILITY) ?: ""
        val url = getIntent().getStringExtra(NAME_URL) ?: ""
        val title = getIntent().getStringExtra(NAME_TITLE) ?: ""
        lifecycleScope.launch(Dispatchers.Main) {
            val controller = get<PayMethodDialogController> {
                parametersOf(this@PayMethodShowDialogTransparentActivity, spKey, true, ability)
            }
            controller.showDialogAndJumpToPay(title, intent, url)
            // finish is called only after showDialogAndJumpToPay returns inside this coroutine on
            // the main dispatcher.
            finish()
        }
    }

    companion object {
        /**
         * Callers must put their extras under exactly these names, because these are the keys the
         * launch intent is read with.
         */
        const val NAME_INTENT = "hwWalletIntent"
        const val NAME_SHARE_PREFERENCE_KEY = "spKey"
        const val NAME_ABILITY = "ability"
        const val NAME_URL = "url"
        const val NAME_TITLE = "title"
    }
}
