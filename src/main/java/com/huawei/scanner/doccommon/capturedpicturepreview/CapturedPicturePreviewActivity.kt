/*
 * Sets up a preview screen with a toolbar and hands the reviewed picture list back to its caller
 * as the activity result. On creation it inflates the toolbar binding, shows it, then applies
 * window insets and the title. As the fragment's ResultListener, it keeps the list from passResult
 * and puts it into the result Intent in setActivityResult, so passResult has to be called first.
 */
package com.huawei.scanner.doccommon.capturedpicturepreview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.api.functionbar.FunctionBarImage
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.doccommon.R
import com.huawei.scanner.doccommon.binding.ToolbarBinding
import com.huawei.scanner.doccommon.view.DocCommonActivity
import org.koin.core.component.KoinComponent

@Route(path = "/DocCommon/CapturedPicturePreviewActivity")
class CapturedPicturePreviewActivity : DocCommonActivity(),
        CapturedPicturePreviewFragment
.ResultListener,
        KoinComponent {

    // Assigned in initBinding; setContentView and setupWindow both read it, so onCreate must run
    // initBinding before them.
    private lateinit var binding: ToolbarBinding

    // Stays null until passResult is called; setActivityResult sends whatever is held here.
    private var functionBarImages: ArrayList<FunctionBarImage>? = null

    private fun setupWindow() {
        BaseAppUtil.applyWindowInsets(this, window, binding.rootLayout)
        BaseAppUtil.setupToolbar(this, R.string.captured_picture_preview_title)
    }

    private fun initBinding() {
        // Setting the lifecycle owner lets bound data in the layout follow this activity's
        // lifecycle.
        binding = ToolbarBinding.inflate(layoutInflater).apply {
            lifecycleOwner = this@CapturedPicturePreviewActivity
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.logInfo(TAG, "enter onCreate")
        super.onCreate(savedInstanceState)
        initBinding()
        setContentView(binding.root)
        setupWindow()
        Logger.logInfo(TAG, "onCreate end")
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy")
        super.onDestroy()
    }

    // Replaces any earlier list with the reference it is given.
    override fun passResult(list: ArrayList<FunctionBarImage>) {
        Logger.logInfo(TAG, "passResult")
        functionBarImages = list
    }

    // Uses the "functionBarImageList" key, the same one the fragment reads from the starting
    // intent; if passResult was never called, the extra is null.
    override fun setActivityResult() {
        Logger.logInfo(TAG, "setResult")
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("functionBarImageList",
                functionBarImages))
    }

    companion object {
        private const val TAG = "CapturedPicturePreviewActivity"
    }
}
