/*
 * Exposes view ids as @JvmField statics, so Java code reads FusionIds.toolbar directly.
 */
package com.huawei.support

import com.huawei.scanner.R

/**
 * View ids of the fusion and setting pages.
 */
object FusionIds {
    @JvmField
    val toolbar = R.id.hw_toolbar

    @JvmField
    val content_layout = R.id.content_layout

    /**
     * toolbar and hwToolbar both resolve to R.id.hw_toolbar, so either name finds the same view.
     */
    @JvmField
    val hwToolbar = R.id.hw_toolbar

    @JvmField
    val toolbarContainer = R.id.toolbar_container

    @JvmField
    val openSourceWebView = R.id.license_content

    @JvmField
    val MODULE_DESCRIPTION = R.id.module_description
}
