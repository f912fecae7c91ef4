/*
 * Top-level bean holding a nullable list of per-provider translation results.
 */
package com.huawei.scanner.translatearmodule.translatedatahandle

data class DestTranslateResultBean(val dstResults: List<DestResult>?)
