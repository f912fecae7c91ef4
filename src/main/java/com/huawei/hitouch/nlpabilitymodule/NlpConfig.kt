/*
 * Abstracts cloud NLP settings: an on/off flag and the base URL.
 */
package com.huawei.hitouch.nlpabilitymodule

interface NlpConfig {

    val isUseCloudAbility: Boolean

    val nlpCloudUrl: String
}
