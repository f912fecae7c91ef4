package com.huawei.scanner.doccommon.view

import android.os.Bundle
import com.huawei.scanner.basicmodule.activity.BaseActivity
import com.huawei.scanner.doccommon.service.DocAlgorithmEntry

/**
 * Base of the document pages (rectify, captured picture preview, exam paper restore).
 * While a page lives, the filters it runs reach the :algorithm process's AlgorithmService.
 */
abstract class DocCommonActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DocAlgorithmEntry.instance.bindService(this)
    }

    override fun onDestroy() {
        DocAlgorithmEntry.instance.unbindService(this)
        super.onDestroy()
    }
}
