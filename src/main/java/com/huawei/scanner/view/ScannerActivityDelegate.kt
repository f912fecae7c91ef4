package com.huawei.scanner.view

import com.huawei.scanner.hivisioncommon.mainui.contract.MainView

/**
 * Pairs the scanner activity with the main view it shows.
 */
class ScannerActivityDelegate(val activity: ScannerActivity, val mainView: MainView)
