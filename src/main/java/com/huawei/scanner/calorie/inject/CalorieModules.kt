package com.huawei.scanner.calorie.inject

import com.huawei.hitouch.objectsheetcontent.model.CacheableCompleteObjectClassifier
import com.huawei.hitouch.objectsheetcontent.model.CompleteObjectClassifier
import com.huawei.scanner.calorie.data.CompleteCalorieClassifierImpl
import com.huawei.scanner.calorie.data.JianyueCalorieClassifier
import com.huawei.scanner.calorie.data.KirinCalorieClassifier
import h.b.c.e.d_2
import h.b.c.l.c_2
import h.b.d.b

// Classifier factories in the root scope, plus a cached classifier scoped to the sheet result activity.
val calorieModule: h.b.c.i.a_2 = b.b {
    // Each classifier below gets its own qualifier value; its definition and its key must be built
    // from that same value.
    val jianyueScopeQualifier = c_2.e.a()
    val jianyueDefinition = h.b.c.e.a_2(
        jianyueScopeQualifier, JianyueCalorieClassifier::class, null,
        { JianyueCalorieClassifier() }, d_2.Factory, emptyList()
    )
    // The key passes null as its name, so this classifier is registered without the "calorie"
    // qualifier used further down.
    f(h.b.c.e.b.a(jianyueDefinition.c(), null, jianyueScopeQualifier), h.b.c.g.a_2(jianyueDefinition))

    val kirinScopeQualifier = c_2.e.a()
    val kirinDefinition = h.b.c.e.a_2(
        kirinScopeQualifier, KirinCalorieClassifier::class, null,
        { KirinCalorieClassifier() }, d_2.Factory, emptyList()
    )
    f(h.b.c.e.b.a(kirinDefinition.c(), null, kirinScopeQualifier), h.b.c.g.a_2(kirinDefinition))

    val completeScopeQualifier = c_2.e.a()
    val completeDefinition = h.b.c.e.a_2(
        completeScopeQualifier, CompleteCalorieClassifierImpl::class, null,
        { CompleteCalorieClassifierImpl() }, d_2.Factory, emptyList()
    )
    f(h.b.c.e.b.a(completeDefinition.c(), null, completeScopeQualifier), h.b.c.g.a_2(completeDefinition))

    g(h.b.c.k.b.b("SheetResultActivity")) {
        val calorieQualifier = h.b.c.k.b.b("calorie")
        val cachedDefinition = h.b.c.e.a_2<CompleteObjectClassifier>(
            this.b(), CompleteObjectClassifier::class, calorieQualifier,
            { CacheableCompleteObjectClassifier(g(CompleteCalorieClassifierImpl::class, null, null)) },
            d_2.Scoped, emptyList()
        )
        // Unlike the keys above, this one carries the "calorie" qualifier.
        val key = h.b.c.e.b.a(cachedDefinition.c(), calorieQualifier, this.b())
        this.a().f(key, h.b.c.g.d_2(cachedDefinition))
    }
}
