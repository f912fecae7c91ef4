/*
 * Concrete engine that inherits all of TtsEngineImpl's behavior unchanged, so it can be
 * instantiated.
 */
package com.huawei.scanner.tts

class DefaultTtsEngine : TtsEngineImpl()
