package com.huawei.scanner.doccommon.view

import com.huawei.scanner.basicmodule.activity.BaseActivity

/**
 * Base of the document pages (rectify, captured picture preview, exam paper restore).
 */
abstract class DocCommonActivity : BaseActivity()
