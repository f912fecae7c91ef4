// Stand-in for the vendor's scan result: the codes found in one frame and a state code.
package com.huawei.hms.ml.scan;

public class HmsScanResult {
    /** State 0: decoding ran; the list may be empty when no code was found. */
    public static final int SCAN_SUCCESS = 0;
    /** State for a frame that could not be read (no pixels, bad options). */
    public static final int SCAN_FAILED = 1;

    private final int state;
    private final HmsScan[] hmsScans;

    public HmsScanResult(int state, HmsScan[] hmsScans) {
        this.state = state;
        this.hmsScans = hmsScans == null ? new HmsScan[0] : hmsScans;
    }

    public int getState() {
        return state;
    }

    public HmsScan[] getHmsScans() {
        return hmsScans;
    }
}
