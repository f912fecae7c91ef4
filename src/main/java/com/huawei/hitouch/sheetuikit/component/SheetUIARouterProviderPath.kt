/*
 * Holds one route path constant in slash-separated router form.
 */
package com.huawei.hitouch.sheetuikit.component

object SheetUIARouterProviderPath {
    const val CODE_SCAN_BOTTOM_SHEET_UI_FETCHER = "/CodeScanBottomSheet/QrCodeFragmentFetcher"
}
