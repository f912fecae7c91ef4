package com.huawei.scanner.di5

import com.huawei.scanner.classify.engine.ViewHolderCallback
import com.huawei.scanner.tts.TtsSpeakableImpl

/**
 * Ignores both arguments; every call returns a new TtsSpeakableImpl as the ViewHolderCallback.
 */
object TtsPlayerFactory : Function2<h.b.c.m.a_2, h.b.c.j.a_2, ViewHolderCallback> {
    override fun invoke(koinScope: h.b.c.m.a_2, parameters: h.b.c.j.a_2): ViewHolderCallback {
        return TtsSpeakableImpl()
    }
}
