/*
 * Inflates the card frame layout and binds it to the activity-scoped IdentifyCardViewModel. The
 * visibility set through the activity helper then shows on this fragment's frame and tip.
 */
package com.huawei.scanner.identifycard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.huawei.scanner.identifycard.BrConstants
import com.huawei.scanner.identifycard.binding.IdentifyCardPhoneBinding

/**
 * Shows the card frame over the preview, bound to the activity's [IdentifyCardViewModel].
 */
class IdentifyCardScanFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = IdentifyCardPhoneBinding.inflate(inflater, container)
        // Ties LiveData observation to the view's lifecycle, so it stops when the view is
        // destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        // The view model is scoped to the activity, so this fragment shares one instance with
        // IdentifyCardActivityHelper.
        binding.setVariable(BrConstants.viewModel,
            ViewModelProvider(requireActivity())[IdentifyCardViewModel::class.java])
        return binding.root
    }
}
