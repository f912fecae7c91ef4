/*
 * Shows the rectify screen. On creation it sets the layout, reports how the screen was entered,
 * registers the view model as a lifecycle observer, then applies window insets to the tools view
 * and sets the toolbar title.
 */
package com.huawei.scanner.docscan.calsabex

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.doccommon.view.DocCommonActivity
import com.huawei.scanner.docscan.R
import com.huawei.scanner.docscan.calsabex.report.RectifyReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 矫正页面
 */
class CalsaBexActivity : DocCommonActivity(), KoinComponent {
    /**
     * Injected lazily by Koin and first resolved in reportEntrance.
     */
    private val presenter by inject<RectifyReporter>()
    private val viewModel: CalsaBexActivityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_rectify)
        reportEntrance()
        // Registering the observer lets the view model's pause and resume handlers keep its paused
        // time up to date.
        this.lifecycle.addObserver(viewModel)
        setupWindow()
    }

    private fun setupWindow() {
        val layout = findViewById<View>(R.id.tools)
        BaseAppUtil.applyWindowInsets(this, window, layout)
        BaseAppUtil.setupToolbar(this, R.string.document_rectify_title)
    }

    private fun reportEntrance() {
        // A missing entrance extra is reported as an empty string. The window mode is always
        // reported as "full_screen".
        presenter.reportModeWindow(intent.getStringExtra(INTENT_KEY_ENTRANCE) ?: "", "full_screen")
    }

    companion object {
        const val TAG = "CalsaBexActivity"
        const val INTENT_KEY_ENTRANCE = "entrance"
        const val INTENT_KEY_LIST_IMAGES = "listImages"
        const val ENTRANCE_CAMERA = "camera"
        const val ENTRANCE_PICTURE = "pic"
    }
}
