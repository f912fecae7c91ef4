package com.huawei.scanner.basicmodule.util.common

/**
 * A name handed to Koin as a definition parameter.
 */
class NamedUtil(val name: String)
