// Stand-in for the HiAI TTS growing byte buffer: collects the bytes put until they are taken.
package com.huawei.hiai.tts;

import java.io.ByteArrayOutputStream;

public class ByteBufferExpanding {
    public static final byte[] EMPTY_BUFF = new byte[0];

    private final ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();

    public synchronized void init() {
        mBuffer.reset();
    }

    public synchronized void put(byte[] data) {
        if (data != null) {
            mBuffer.write(data, 0, data.length);
        }
    }

    /** Everything put since the last take; the buffer is then empty. */
    public synchronized byte[] get() {
        byte[] data = mBuffer.toByteArray();
        mBuffer.reset();
        return data;
    }

    public synchronized void reset() {
        mBuffer.reset();
    }

    public synchronized void release() {
        mBuffer.reset();
    }
}
