/*
 * Shows a guideline view whose placeholder, when clicked, starts the document capture activity. It
 * launches through a launcher held in an activity-scoped view model and passes the tips and mode
 * stored there. It then reports the scan mode as an analytics event.
 */
package com.huawei.scanner.doccommon.j

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.commonutil.setDebouncedClickListener
import com.huawei.scanner.doccommon.binding.GuidelineBinding
import com.huawei.scanner.doccommon.capture.DocCaptureActivity

import org.json.JSONObject
import org.koin.core.component.KoinComponent

/**
 * Fragment that opens the document capture page when its hot zone is clicked.
 *
 */
class AddPagerFragment : Fragment(), KoinComponent {
    /**
     * Scoped to the host activity, so this is the same instance that AddPagerHelper fills with
     * tips, mode and launcher.
     */
    private val viewModel: AddPagerViewModel by activityViewModels()

    private lateinit var binding: GuidelineBinding

    private fun reportScanMode() {
        val mJsonScanMode = JSONObject()
        mJsonScanMode.put("scanMode", viewModel.reportModeName)
        BasicReporter.reportEventWithJson(requireActivity(), 474, mJsonScanMode)
    }

    private fun launchCapture(view: View) {
        val intent = Intent(activity, DocCaptureActivity::class.java)
        intent.putExtra("tips", viewModel.topTips)
        intent.putExtra("mode", viewModel.reportModeName)
        // If no launcher is registered, no activity starts, but the scan mode is still reported on
        // the next line.
        viewModel.launcher?.launch(intent)
        reportScanMode()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with the activity's inflater and without the container, rather than with the
        // inflater passed in.
        binding = GuidelineBinding.inflate(LayoutInflater.from(requireActivity()))
        binding.placeholderView.setDebouncedClickListener { view ->
            launchCapture(view)
        }
        return binding.root
    }
}
