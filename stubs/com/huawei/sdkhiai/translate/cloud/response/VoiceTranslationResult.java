// Stand-in for the translation SDK's voice-translation result item (read from JSON).
package com.huawei.sdkhiai.translate.cloud.response;

public class VoiceTranslationResult {
}
