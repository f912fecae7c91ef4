// Stand-in for the translation SDK's helper that cuts an audio stream into frames.
package com.huawei.sdkhiai.translate.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StreamSplitUtil {
    private StreamSplitUtil() {
    }

    /** The data cut into consecutive pieces of at most length bytes; empty for null data. */
    public static List<byte[]> getListByteArray(byte[] data, int length) {
        List<byte[]> frames = new ArrayList<>();
        if (data == null || length <= 0) {
            return frames;
        }
        for (int start = 0; start < data.length; start += length) {
            frames.add(Arrays.copyOfRange(data, start, Math.min(data.length, start + length)));
        }
        return frames;
    }
}
