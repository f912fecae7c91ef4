package com.huawei.scanner.network.service

/**
 * Config service bound in the network Koin module (di3). Callers only create it.
 */
class ConfigService
