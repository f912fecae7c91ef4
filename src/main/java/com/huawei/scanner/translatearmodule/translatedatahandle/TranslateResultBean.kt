/*
 * Carries one origin and translated text pair with its languages and provider, all nullable.
 */
package com.huawei.scanner.translatearmodule.translatedatahandle

data class TranslateResultBean(val originText:String?,val translateText:String?,val originLanguage:String?,
                    val targetLanguage:String?,val provider:String?)
