package com.huawei.scanner.resource;

import com.huawei.scanner.R;

/**
 * Raw sound resource ids: the capture shutter and the format-change sound.
 */
public final class SoundRes {
    public static final int sound_capture = R.raw.sound_capture;
    public static final int sound_format = R.raw.sound_format;

    private SoundRes() {
    }
}
