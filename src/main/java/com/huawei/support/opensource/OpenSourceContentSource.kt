/*
 * Supplies the URL that the open-source license page loads into its WebView.
 */
package com.huawei.support.opensource

interface OpenSourceContentSource {
    val contentUrl: String
}
