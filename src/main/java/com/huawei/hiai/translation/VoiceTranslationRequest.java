/*
 * Carries one voice translation request: the source and target languages, whether audio output is
 * wanted, and audio bytes that are set separately. Each constructor stores its fields and then
 * throws IllegalArgumentException on a null language. The one-argument form leaves the source
 * language empty and sets the audio flag to false.
 */
package com.huawei.hiai.translation;

public class VoiceTranslationRequest {
    private String mOriLanguage;

    private String mDesLanguage;

    private byte[] mAudio;

    private boolean mIsNeedAudio;

    public VoiceTranslationRequest(String originLanguage, String desLanguage, boolean isNeedAudio) {
        this.mOriLanguage = originLanguage;
        this.mDesLanguage = desLanguage;
        this.mIsNeedAudio = isNeedAudio;
        if (originLanguage == null || desLanguage == null) {
            throw new IllegalArgumentException("languages can't be null");
        }
    }

    public VoiceTranslationRequest(String originLanguage, String desLanguage) {
        this.mOriLanguage = originLanguage;
        this.mDesLanguage = desLanguage;
        this.mIsNeedAudio = false;

        if (originLanguage == null || desLanguage == null) {
            throw new IllegalArgumentException("languages can't be null");
        }
    }

    /**
     * Only the target language is given; the source is the empty string.
     */
    public VoiceTranslationRequest(String language) {
        this.mOriLanguage = "";
        this.mDesLanguage = language;
        this.mIsNeedAudio = false;

        if (language == null) {
            throw new IllegalArgumentException("language can't be null");
        }
    }

    public boolean getIsNeedAudio() {
        return mIsNeedAudio;
    }

    public String getOriLanguage() {
        return mOriLanguage;
    }

    public String getDesLanguage() {
        return mDesLanguage;
    }

    public byte[] getAudio() {
        return mAudio;
    }

    /**
     * The field is assigned before the check, so a null argument clears the stored audio and then
     * throws.
     */
    public void setAudio(byte[] audio) {
        this.mAudio = audio;
        if (audio == null) {
            throw new IllegalArgumentException("audio data can't be null");
        }
    }
}
