package com.huawei.hitouch.hitouchcommon.common.nlp

import com.google.gson.annotations.SerializedName
import com.huawei.hitouch.hitouchcommon.common.nlp.entity.Entity
import com.huawei.hitouch.hitouchcommon.common.nlp.rel.RelEntity

/**
 * Entity class for the NLP result, representing all NLP service parameters automatically.
 */
class NlpDetail {
    /**
     * The entity in this result.
     */
    @SerializedName("ENTITY")
    var entity: Entity? = null

    /**
     * relevant entities
     */
    @SerializedName("REL_ENTITIES")
    lateinit var relEntity: RelEntity

    /**
     * word segmentation
     */
    @SerializedName("wordSeg")
    lateinit var wordSeg: WordSeg
}
