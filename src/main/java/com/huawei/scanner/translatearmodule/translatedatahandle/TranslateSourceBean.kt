/*
 * Holds a nullable list of source texts to be translated.
 */
package com.huawei.scanner.translatearmodule.translatedatahandle

data class TranslateSourceBean(val translateSource: List<String>?)
