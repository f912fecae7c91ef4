/*
 * Holds a list of template items and an ability record; by default both are empty instances rather
 * than null.
 */
package com.huawei.scanner.common.hagrequest

data class TemplateContentDef (
        var items: List<BannerTaoLianBean>? = ArrayList(),
        var ability: TemplateContentDefAbility? = TemplateContentDefAbility()
    )
