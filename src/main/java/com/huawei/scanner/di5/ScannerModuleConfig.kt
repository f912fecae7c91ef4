package com.huawei.scanner.di5

import com.huawei.scanner.tts.TtsEngine

object ScannerModuleConfig : Function1<h.b.c.i.a_2, Unit> {
    override fun invoke(moduleDsl: h.b.c.i.a_2) {
        // TtsControllerDefinition supplies the instance, a new DefaultTtsEngine per invocation.
        val definitionFactory = TtsControllerDefinition
        val kind = h.b.c.e.d_2.Singleton
        val registry = h.b.c.l.c_2.e
        val rootQualifier = registry.a()
        // Empty, so TtsEngine is the only type this definition names.
        val secondaryTypes = emptyList<Any>()
        // Qualifier argument is null; the same registry.a() value is reused for the mapping key.
        val definition = h.b.c.e.a_2<TtsEngine>(
            rootQualifier, TtsEngine::class, null, definitionFactory, kind, secondaryTypes
        )
        val mappingKey = h.b.c.e.b.a(definition.c(), null, registry.a())
        val instanceFactory = h.b.c.g.e_2(definition)
        // This same instanceFactory object is registered here and added below, so both hold one
        // factory.
        h.b.c.i.a_2.f(moduleDsl, mappingKey, instanceFactory, false, 4, null)
        // Singletons created at start are kept as eager instances of the module
        if (moduleDsl.a()) {
            moduleDsl.b().add(instanceFactory)
        }
    }
}
