/*
 * A producer-consumer byte queue in which writer threads append byte arrays with put into a 1 MiB
 * heap ByteBuffer, and a reader pulls fixed-size frames into its own ByteBuffer with take. One
 * static ReentrantLock with two conditions guards the buffer: put waits on WRITE_BUFFER while
 * space is short, and take or clear signals it once bytes are drained. init or clear must run
 * first, otherwise put logs and returns and take returns BUFFER_NOT_INIT; release drops the buffer
 * again. After put is called with isEnd true, take hands out the remaining partial frame and then
 * END_OF_STREAM.
 */
package com.huawei.hiai.tts;

import com.huawei.hiai.tts.utils.TLog;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 1. 阻塞读写，不捕获TimeoutException
 * 2. 适用于多线程读写byteBuffer的场景
 */
public class ByteBufferBlocking {
    private static final String TAG = "ByteBufferBlocking";
    private static final byte[] EMPTY_BUFFER = new byte[0];
    private static final int BYTE_BUFFER_ALLOCATE_CAPACITY = 1024 * 1024;

    /**
     * Static, so the lock and both conditions are shared by every instance of this class, not per
     * buffer.
     */
    private static final ReentrantLock LOCK = new ReentrantLock(false); //read and write use:ReentrantLock
    private static final Condition READ_BUFFER = LOCK.newCondition(); //read condition use: ReentrantLock
    private static final Condition WRITE_BUFFER = LOCK.newCondition(); //write condition use: ReentrantLock

    public static final int BUFFER_NOT_INIT = -2; //byte buffer not init
    public static final int END_OF_STREAM = -1; //byte buffer read end

    /**
     * Caches the last requested frame size so that bufferOutBytes is reused while callers keep
     * asking for the same length.
     */
    private int frameLength = 0;   //one frame data length. 保证thread不能并发读
    private byte[] bufferOutBytes; //保证thread不能并发读
    private ByteBuffer byteBuffer;
    /**
     * Written under the lock in put and read under the lock in take to decide between waiting for
     * data and draining the tail.
     */
    private boolean isPutEnd; //write the data is end
    /**
     * saveLength and readLength only feed log messages; no control flow depends on them.
     */
    private int saveLength; //the total length of input data save byte buffer
    private int readLength; //the total length of take real data length, to debug

    /**
     * check params
     * @param length output buffer length
     * @param outBuffer output data buffer
     * @return result
     */
    private Integer checkParams(int length, ByteBuffer outBuffer) {
        // Returns null to mean that take should go on, otherwise the status code take must return
        // directly.
        if (this.byteBuffer == null) {
            TLog.e(TAG, "take byteBuffer not init");
            return BUFFER_NOT_INIT;
        }
        if (outBuffer == null) {
            TLog.e(TAG, "take outBuffer is null");
            return END_OF_STREAM;
        }
        // A zero-length request writes nothing into outBuffer and reports 0 bytes, the same value
        // as "no full frame yet".
        if (length == 0) {
            TLog.i(TAG, "take outBuffer length 0");
            outBuffer.put(EMPTY_BUFFER);
            return 0;
        }
        return null;
    }

    /**
     * clear buffer
     */
    public void clear() {
        // Allocates the buffer if it is missing, so clear can stand in for init, and it resets the
        // counters in both cases.
        LOCK.lock();
        try {
            if (this.byteBuffer != null) {
                this.byteBuffer.clear();
            } else {
                this.byteBuffer = ByteBuffer.allocate(BYTE_BUFFER_ALLOCATE_CAPACITY);
            }
            this.saveLength = 0;
            this.readLength = 0;
            this.frameLength = 0;
            TLog.i(TAG, "clear byteBuffer success");

            //notify
            WRITE_BUFFER.signal();
            READ_BUFFER.signal();
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Replaces any existing buffer with a fresh empty one, discarding unread bytes.
     */
    public void init() {
        LOCK.lock();
        try {
            this.saveLength = 0;
            this.readLength = 0;
            this.frameLength = 0;
            this.byteBuffer = ByteBuffer.allocate(BYTE_BUFFER_ALLOCATE_CAPACITY);
        } finally {
            LOCK.unlock();
        }
    }

    public void put(byte[] inputBytes, boolean isEnd) {
        if (this.byteBuffer == null) {
            TLog.e(TAG, "put byteBuffer not init");
            return;
        }

        LOCK.lock();
        try {
            // Every put overwrites the end flag, so a later put with isEnd false clears an earlier
            // end mark.
            this.isPutEnd = isEnd;
        } finally {
            LOCK.unlock();
        }
        // Bytes passed together with isEnd true are not stored; only the flag is recorded.
        if (isEnd) {
            TLog.i(TAG, "put byteBuffer isEnd");
            return;
        }

        if (inputBytes == null || inputBytes.length == 0) {
            TLog.w(TAG, "put inputBytes is empty");
            return;
        }

        try {
            LOCK.lockInterruptibly();
            // Blocks until the whole array fits; only take's compact or clear frees space and
            // signals WRITE_BUFFER. Example: with 100 bytes remaining, a 3200-byte put waits until
            // take drains enough.
            while (this.byteBuffer != null && this.byteBuffer.remaining() < inputBytes.length) {
                TLog.d(TAG, "put WRITE_BUFFER await"
                        + ", byteBuffer position: " + this.byteBuffer.position()
                        + " remain: " + this.byteBuffer.remaining()
                        + " expect saveLength: " + inputBytes.length);
                READ_BUFFER.signal();
                WRITE_BUFFER.await();
            }

            // release may null the buffer while this thread waits, so it is checked again after
            // waking.
            if (this.byteBuffer == null) {
                TLog.e(TAG, "put byteBuffer not init");
                return;
            }
            this.byteBuffer.put(inputBytes);
            this.saveLength += inputBytes.length;

            //notify
            READ_BUFFER.signal();
        } catch (InterruptedException exception) {
            TLog.d(TAG, "put InterruptedException: " + exception.getMessage());
            TLog.e(TAG, "put InterruptedException");
        } finally {
            // lockInterruptibly can throw before the lock is acquired, so unlock only when it is
            // actually held.
            if (LOCK.isHeldByCurrentThread()) {
                LOCK.unlock();
            }
        }
    }

    public void release() {
        LOCK.lock();
        try {
            this.saveLength = 0;
            this.readLength = 0;
            this.frameLength = 0;
            this.byteBuffer = null;
        } finally {
            LOCK.unlock();
        }
    }

    public int take(int expect, ByteBuffer outBuffer) {
        Integer result = checkParams(expect, outBuffer);
        if (result != null) {
            return result;
        }

        // Reallocates the scratch array only when the frame size changes. For example, repeated
        // take(3200, out) calls all reuse one byte[3200].
        if (expect != this.frameLength) {
            this.frameLength = expect;
            this.bufferOutBytes = new byte[this.frameLength];
            TLog.i(TAG, "take first new byte[frameLength] and malloc memory only once"
                    + ", frameLength: " + this.frameLength);
        }

        try {
            LOCK.lockInterruptibly();
            if (this.byteBuffer == null) {
                TLog.e(TAG, "take byteBuffer not init");
                return BUFFER_NOT_INIT;
            }

            // In write mode after compact, the limit equals the capacity, so position 0 means the
            // buffer is empty; together with the end flag that ends the stream.
            if (this.isPutEnd && this.byteBuffer.position() == 0
                    && this.byteBuffer.remaining() == this.byteBuffer.limit()) {
                TLog.d(TAG, "take byteBuffer isEnd, saveLength: " + this.saveLength + " readLength: " + this.readLength);
                return END_OF_STREAM;
            }

            // take never waits: with fewer than frameLength bytes and no end mark it returns 0,
            // and the caller must poll again.
            if (!this.isPutEnd && this.byteBuffer.position() < this.frameLength) {
                // isPutEnd = false, buffer.position < frameLength: not enough data yet, return an empty frame
                WRITE_BUFFER.signal();
                outBuffer.put(EMPTY_BUFFER);
                return 0;
            }

            this.byteBuffer.flip(); //change to READ MODE
            //request buffer.remaining
            byte[] readBytes;
            // A short read happens only after the end mark. Example: frameLength 3200 with 1000
            // bytes left gives a new byte[1000], and take returns 1000.
            if (this.byteBuffer.remaining() < this.frameLength) {
                readBytes = new byte[this.byteBuffer.remaining()];
                TLog.i(TAG, "take last new byte[byteBuffer.remaining()] and malloc memory only once");
            } else {
                //use this.frameLength
                readBytes = this.bufferOutBytes;
            }
            // At most one frame is moved per call, even when more data is buffered.
            this.byteBuffer.get(readBytes);

            // outBuffer is cleared and then filled, leaving its position at the byte count; the
            // caller has to flip it before reading.
            outBuffer.clear();
            outBuffer.put(readBytes);
            // Shifts unread bytes to the front and returns the buffer to write mode, which put
            // relies on.
            this.byteBuffer.compact(); //change to write mode
            this.readLength += readBytes.length;

            //notify
            WRITE_BUFFER.signal();
            return readBytes.length;
        } catch (InterruptedException exception) {
            TLog.d(TAG, "take InterruptedException: " + exception.getMessage());
            TLog.e(TAG, "take InterruptedException");
            // Interruption is reported as END_OF_STREAM, the same as a finished stream.
            return END_OF_STREAM;
        } finally {
            if (LOCK.isHeldByCurrentThread()) {
                LOCK.unlock();
            }
        }
    }
}
