/*
 * An exception whose message is the given count of potential codes, as decimal text.
 */
package com.huawei.scanner.qrcodemodule.result

class QrCodeParseException(potentialCodes: Int) : Exception(potentialCodes.toString())
