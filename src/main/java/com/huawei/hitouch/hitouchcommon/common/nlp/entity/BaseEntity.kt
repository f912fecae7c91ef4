package com.huawei.hitouch.hitouchcommon.common.nlp.entity

/**
 * Common base of the entities the NLP service recognises in a text.
 */
open class BaseEntity
