/*
 * Registers the object sheet's dependencies with Koin. Within the "ObjectFragment" scope, two
 * classifiers are wrapped in CacheableCompleteObjectClassifier and kept once per scope instance,
 * under the qualifiers "first" and "second". Everything outside that scope is a factory, so each
 * get() builds a new instance.
 */
package com.huawei.hitouch.objectsheetcontent.di

import com.huawei.hitouch.objectsheetcontent.ThirdPartyNotificationAssistant
import com.huawei.hitouch.objectsheetcontent.microblog.MicroBlogDataExtractor
import com.huawei.hitouch.objectsheetcontent.model.CacheableCompleteObjectClassifier
import com.huawei.hitouch.objectsheetcontent.model.CompleteObjectClassifierImpl
import com.huawei.hitouch.objectsheetcontent.model.FragmentObserver
import com.huawei.hitouch.objectsheetcontent.model.WikiOnlyObjectClassifier
import com.huawei.hitouch.objectsheetcontent.model.level1classify.Level1ObjectClassifier
import com.huawei.hitouch.objectsheetcontent.model.level1classify.Level1ObjectClassifierImpl
import com.huawei.hitouch.objectsheetcontent.model.level2classify.HwObjectClassifierImpl
import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ClassifyResultConverter
import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ObjectClassifier
import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ObjectClassifierImpl
import com.huawei.hitouch.objectsheetcontent.reporter.ObjectAccurateReporter
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

val objectSheetContentModule: Module = module {
    scope(named("ObjectFragment")) {
        // The wrapped classifier is resolved through the factories below, so each scope instance
        // gets its own fresh inner classifier. Callers must ask for the qualifier, such as
        // get(named("first")), to pick the complete classifier over the wiki-only one.
        scoped(named("first")) { CacheableCompleteObjectClassifier(get<CompleteObjectClassifierImpl>()) }
        scoped(named("second")) { CacheableCompleteObjectClassifier(get<WikiOnlyObjectClassifier>()) }
        scoped { ThirdPartyNotificationAssistant() }
    }

    scope(named("ObjectFragment")) {
        scoped { ObjectAccurateReporter() }
    }

    factory { CompleteObjectClassifierImpl() }

    factory { WikiOnlyObjectClassifier() }

    // Binding to the interface type means callers must request Level1ObjectClassifier, not the
    // implementation class.
    factory<Level1ObjectClassifier> { Level1ObjectClassifierImpl() }

    factory<Level2ObjectClassifier> { Level2ObjectClassifierImpl() }

    factory { HwObjectClassifierImpl() }

    factory { FragmentObserver() }

    factory { ObjectAccurateReporter() }

    factory { MicroBlogDataExtractor() }

    factory { Level2ClassifyResultConverter() }
}
