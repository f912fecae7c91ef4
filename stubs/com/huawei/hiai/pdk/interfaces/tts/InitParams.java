// Stand-in for the HiAI TTS service's init parameters: holds what is set.
package com.huawei.hiai.pdk.interfaces.tts;

public class InitParams {
    private String mAccessKey;
    private String mSecretKey;
    private String mDeviceId;
    private String mDeviceName;
    private int mDeviceType;
    private String mOsVersion;
    private String mRomVersion;
    private int mTtsMode;
    private int mSpeaker;
    private int mSpeed;
    private int mPitch;
    private int mVolume;

    public void setAccessKey(String accessKey) {
        this.mAccessKey = accessKey;
    }

    public void setSecretKey(String secretKey) {
        this.mSecretKey = secretKey;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setOsVersion(String osVersion) {
        this.mOsVersion = osVersion;
    }

    public void setRomVersion(String romVersion) {
        this.mRomVersion = romVersion;
    }

    public void setTtsMode(int ttsMode) {
        this.mTtsMode = ttsMode;
    }

    public void setSpeaker(int speaker) {
        this.mSpeaker = speaker;
    }

    public void setSpeed(int speed) {
        this.mSpeed = speed;
    }

    public void setPitch(int pitch) {
        this.mPitch = pitch;
    }

    public void setVolume(int volume) {
        this.mVolume = volume;
    }
}
