/*
 * Hosts the immersive text-detection screen: it gets a DetectionView and a DetectionPresenter from
 * Koin, links each to the other, and adds the view's container to its inflated layout. As a
 * ScanResultCallback it receives the preview bitmap and the rotation, which must arrive before
 * onCreateView, because initView passes them to showPreview only once. It reports page-show on
 * creation, and pausing while the selection menu is open finishes the activity.
 */
package com.huawei.scanner.immersive.detection

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.scanner.immersive.R
import com.huawei.scanner.immersive.analytics.DetectionStatistics
import com.huawei.scanner.immersive.ui.ScanResultCallback
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class ImmersiveTextFragment : Fragment(), KoinComponent, ScanResultCallback {

    private var rotation = 0

    private var container: ViewGroup? = null

    private var detectionView: DetectionView? = null

    private var presenter: DetectionPresenter? = null

    private var previewBitmap: Bitmap? = null

    private fun initView() {
        detectionView = get<DetectionView> { parametersOf(context) }
        // The presenter also gets lifecycleScope, which the AndroidX library cancels when this
        // fragment is destroyed.
        presenter = get<DetectionPresenter> { parametersOf(context, lifecycleScope) }
        // Each side keeps a reference to the other, and each link is skipped if either lookup left
        // a null.
        presenter?.let { detectionView?.setPresenter(it) }
        detectionView?.let { presenter?.attachView(it) }
        detectionView?.showPreview(previewBitmap, rotation)
        detectionView?.getContainer()?.let { container?.addView(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        get<DetectionStatistics>().reportPageShow()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val fragView = inflater.inflate(R.layout.fragment_immersive_text_detection, container, false)
        // If the layout root is not a ViewGroup, initView never runs and null is returned, so
        // nothing is shown.
        if (fragView is ViewGroup) {
            this.container = fragView
            initView()
        }
        return this.container
    }

    override fun onPause() {
        super.onPause()
        // On a null presenter this yields null, which is not true, so the activity stays open.
        if (presenter?.isShowingMenu() == true) {
            Logger.logInfo(TAG, "onPaused: quit process")
            activity?.finish()
        }
    }

    override fun getFragment(): Fragment {
        return this
    }

    override fun onBitmapResult(preview: Bitmap) {
        previewBitmap = preview
    }

    override fun onStateChanged(value: Int) {
        rotation = value
    }

    companion object {
        private const val TAG = "ImmersiveTextDetectionFragment"
    }
}
