package com.huawei.scanner.view

/**
 * Helper of the scanner screen's views, created per request by toolsModule.
 */
class ScannerViewHelper
