/*
 * Contract an activity uses to forward permission and activity results to a web component and to
 * obtain a WebChromeClient from it.
 */
package com.huawei.scanner.bytepool

import android.app.Activity
import android.content.Intent
import android.webkit.WebChromeClient

interface ActivityWebHost {
    fun onRequestPermissionsResult(grantResults: IntArray?, permissions: Array<String>?, activity: Activity?,
                                   requestCode: Int)

    fun createWebChromeClient(activity: Activity?): WebChromeClient

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
