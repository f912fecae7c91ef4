/*
 * Wraps a nullable list of translation result strings as a value.
 */
package com.huawei.scanner.translatearmodule.translatedatahandle

data class DestText(val translateResult:List<String>?)
