package com.huawei.scanner.identifycard.activity

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.huawei.scanner.identifycard.fragment.IdentifyCardScanFragment
import com.huawei.scanner.identifycard.fragment.IdentifyCardViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Holds the card fragment of the camera screen and shows or hides its card frame.
 */
class IdentifyCardActivityHelper(private val activity: FragmentActivity) : KoinComponent {
    private val cardFragment: IdentifyCardScanFragment by lazy { get() }

    private val viewModel: IdentifyCardViewModel by lazy {
        ViewModelProvider(activity)[IdentifyCardViewModel::class.java]
    }

    /**
     * Callable from a capture thread: off the main thread the value is posted to it.
     */
    fun setCardVisible(visible: Boolean) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            viewModel.visible.value = visible
        } else {
            viewModel.visible.postValue(visible)
        }
    }

    fun getCardFragment(): Fragment = cardFragment
}
