package com.huawei.scanner.di5

import com.huawei.scanner.tts.DefaultTtsEngine
import com.huawei.scanner.tts.TtsEngine

object TtsControllerDefinition : Function2<h.b.c.m.a_2, h.b.c.j.a_2, TtsEngine> {
    override fun invoke(koinScope: h.b.c.m.a_2, parameters: h.b.c.j.a_2): TtsEngine {
        return DefaultTtsEngine()
    }
}
