package com.huawei.scanner.network

/**
 * Api service bound in the network Koin module (di3). Callers only create it.
 */
class ApiService
