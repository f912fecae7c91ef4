package com.huawei.scanner.application

/**
 * Base of ScannerApplication. It puts the Hilt application ScannerApplication2 under it, so the
 * singleton component is injected and ScannerApplication2.getAppContext() is set in onCreate.
 */
abstract class BaseScannerApplication : ScannerApplication2()
