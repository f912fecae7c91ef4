package com.huawei.scanner.network.service

/**
 * Scanner service bound in the network Koin module (di3). Callers only create it.
 */
class ScannerService
