/*
 * Exception subclass that carries only a message string and no cause.
 */
package com.huawei.scanner.qrcodemodule.result

class CodeParseException(message: String) : Exception(message)
