/*
 * Hosts the document-scan overlay: it inflates a layout holding a ScanRegionView and redraws the
 * detected outline whenever region coordinates are reported. The presenter is resolved lazily
 * through Koin with this fragment as its listener, and other code reaches it through
 * providePresenter.
 */
package com.huawei.scanner.hivisioncommon.trackingsquare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.scanner.hivisioncommon.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class DocScanFragment : Fragment(), ScanRegionListener, KoinComponent {
    /**
     * Null until onCreateView runs, so updates that arrive earlier draw nothing.
     */
    private var scanRegionView: ScanRegionView? = null
    private lateinit var rootView: View
    private val presenter by inject<DocScanPresenter> { parametersOf(this) }

    override fun onRegionUpdate(regionCoordinates: FloatArray) {
        lifecycleScope.launch(Dispatchers.Main) {
            Logger.logInfo("DocScanFragment", "drawScanRegion")
            // While the fragment is not resumed, an empty array is drawn instead of the
            // coordinates.
            scanRegionView?.drawRegion(if (isResumed) regionCoordinates else floatArrayOf())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.logInfo("DocScanFragment", "onCreateView")
        rootView = inflater.inflate(R.layout.doc_scan_layout, container, false)
        scanRegionView = rootView.findViewById(R.id.draw_scan_region)
        return rootView
    }

    fun providePresenter(): DocScanPresenter = presenter

}
