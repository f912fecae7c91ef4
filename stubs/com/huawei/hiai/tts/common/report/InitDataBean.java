// Stand-in for the HiAI TTS report's utterance data: holds what is set.
package com.huawei.hiai.tts.common.report;

public class InitDataBean {
    private String mText;
    private String mLan;
    private int mSpeaker;
    private String mDeviceCategory;
    private String mUtteranceId;
    private String mTtsEngineType;
    private String mCallingPkgName;
    private String mCallingPkgVersion;

    public void setText(String text) {
        this.mText = text;
    }

    public void setLan(String lan) {
        this.mLan = lan;
    }

    public void setSpeaker(int speaker) {
        this.mSpeaker = speaker;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.mDeviceCategory = deviceCategory;
    }

    public void setUtteranceId(String utteranceId) {
        this.mUtteranceId = utteranceId;
    }

    public void setTtsEngineType(String ttsEngineType) {
        this.mTtsEngineType = ttsEngineType;
    }

    public void setCallingPkgName(String callingPkgName) {
        this.mCallingPkgName = callingPkgName;
    }

    public void setCallingPkgVersion(String callingPkgVersion) {
        this.mCallingPkgVersion = callingPkgVersion;
    }

    public String getUtteranceId() {
        return mUtteranceId;
    }
}
