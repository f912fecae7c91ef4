/*
 * Pairs a translated text with a provider string; either may be null.
 */
package com.huawei.scanner.translatearmodule.translatedatahandle

data class DestResult(val dstText:DestText?,val provider:String?)
