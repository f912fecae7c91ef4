package com.huawei.hitouch.hitouchcommon.common.nlp.rel

/**
 * Contact relations: each info joins a name to a phone number or an email, by their indices in
 * the entity lists (-1 when absent).
 */
class ContactRelEntity {
    var entities: List<ContactRelEntityInfo>? = null

    class ContactRelEntityInfo {
        var name = -1

        var number = -1

        var email = -1
    }
}
