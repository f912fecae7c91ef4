// Stand-in for the digest module's HiBoard hand-over: the module is not on this machine, so there
// is nothing to transmit or release.
package com.huawei.hitouch.digestmodule;

public final class DigestToHiBoard {
    private static final DigestToHiBoard INSTANCE = new DigestToHiBoard();

    private DigestToHiBoard() {
    }

    public static DigestToHiBoard getInstance() {
        return INSTANCE;
    }

    public void delayRelease() {
    }

    public void checkDigestDataTransmission() {
    }
}
