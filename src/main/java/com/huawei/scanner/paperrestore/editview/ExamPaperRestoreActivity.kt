/*
 * Hosts the exam paper restore screen: it inflates a data-binding layout, shows it, and applies
 * window insets and toolbar styling. Its view model is registered as a lifecycle observer so that
 * it sees pause and resume events.
 */
package com.huawei.scanner.paperrestore.editview

import android.os.Bundle
import androidx.activity.viewModels
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.doccommon.view.DocCommonActivity
import com.huawei.scanner.paperrestore.ToolbarStyles
import com.huawei.scanner.paperrestore.binding.ActivityExamPaperRestoreBinding
import org.koin.core.component.KoinComponent

class ExamPaperRestoreActivity : DocCommonActivity(), KoinComponent {
    private lateinit var binding: ActivityExamPaperRestoreBinding
    private val viewModel: ExamPaperRestoreViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.logInfo(TAG, "onCreate begin")
        // Registering here, before any resume, lets the view model count paused time from the
        // first pause.
        lifecycle.addObserver(viewModel)
        // Must run before setContentView and setupSystemBars, which both read the lateinit
        // binding.
        initBinding()
        setContentView(binding.root)
        setupSystemBars()
        Logger.logInfo(TAG, "onCreate end")
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy")
        super.onDestroy()
    }

    private fun initBinding() {
        binding = ActivityExamPaperRestoreBinding.inflate(layoutInflater).apply {
            // Lets bound LiveData update with this activity's lifecycle.
            lifecycleOwner = this@ExamPaperRestoreActivity
        }
    }

    private fun setupSystemBars() {
        val window = window
        BaseAppUtil.applyWindowInsets(this, window, binding.rootLayout)
        BaseAppUtil.setupToolbar(this, ToolbarStyles.toolbarStyle)
    }

    companion object {
        private const val TAG = "ExamPaperRestoreActivity"
    }
}
