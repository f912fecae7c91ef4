/*
 * Base fragment that sends the host activity's system back press to the subclass's
 * handleBackPress.
 */
package com.huawei.scanner.backpress

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.huawei.base.log.Logger

abstract class BackPressFragment : Fragment() {
    private val callback = lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPress()
            }
        }
    }

    private val backPressCallback: OnBackPressedCallback
        get() = callback.value

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.logInfo("BaseFragment", "onCreate")
        super.onCreate(savedInstanceState)
        // The callback is registered with this fragment as lifecycle owner, so the dispatcher
        // removes it when the fragment is destroyed. If no activity is attached, nothing is
        // registered.
        activity?.onBackPressedDispatcher?.addCallback(this, backPressCallback)
    }

    abstract fun handleBackPress()
}
