package com.huawei.hiai.translation;

/**
 * It's a class to define translation engine type for internal use only.
 */
public class EngineType {
    /**
     * Engine type for text translation.
     */
    public static final int ENGINE_TEXT = 0;

    /**
     * Engine type for voice translation.
     */
    public static final int ENGINE_VOICE = 1;

    /**
     * Engine type for speech synthesiser.
     */
    public static final int ENGINE_TTS = 2;

    /**
     * Engine type for detection.
     */
    public static final int ENGINE_DETECT = 3;

    /**
     * The private constructor prevents instances. The values are passed as the type to support and
     * cancel.
     */
    private EngineType() {
    }
}
