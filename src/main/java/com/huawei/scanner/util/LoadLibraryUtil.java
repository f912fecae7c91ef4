/*
 * Loads the native OCR libraries and the anti_spam library once, on a background thread, and
 * records for each group whether loading succeeded. initialize starts the thread and
 * waitLoadLibraryThreadDone blocks until it ends. Read the support flags only after that wait,
 * because they start true and turn false only as loads fail.
 */
package com.huawei.scanner.util;

/**
 * Loads the native libraries on a background thread
 */
public class LoadLibraryUtil {
    private static final String TAG = "Scan_" + LoadLibraryUtil.class.getSimpleName();
    private static LoadLibraryThread mLoadLibraryThread = null;
    /**
     * Stays true only if all five OCR libraries load; any single failure clears it, and nothing
     * here sets it back.
     */
    private static boolean mIsThocrSupported = true;
    private static boolean mIsZuoyebangLibSupport = true;

    public static void initialize() {
        startLoadLibraryThread();
    }

    public static boolean isThocrSupported() {
        return mIsThocrSupported;
    }

    public static boolean isZuoyebangLibSupported() {
        return mIsZuoyebangLibSupport;
    }

    /**
     * Load the anti_spam library
     */
    public static void loadZuoyebangLib() {
        try {
            System.loadLibrary("anti_spam");
        } catch (UnsatisfiedLinkError e) {
            mIsZuoyebangLibSupport = false;
            Log.e(TAG, "WARNING: Could not load library anti_spam!");
        }
    }

    /**
     * Load the OCR libraries
     */
    public static void loadOcrLib() {
        long now = System.currentTimeMillis();
        try {
            // Each library gets its own try, so one missing library does not stop the others from
            // being attempted.
            System.loadLibrary("twcutchr");
        } catch (UnsatisfiedLinkError e) {
            mIsThocrSupported = false;
            Log.e(TAG, "WARNING: Could not load library twcutchr!");
        }
        try {
            System.loadLibrary("twcutckr");
        } catch (UnsatisfiedLinkError e) {
            mIsThocrSupported = false;
            Log.e(TAG, "WARNING: Could not load library twcutckr!");
        }
        try {
            System.loadLibrary("twocr32");
        } catch (UnsatisfiedLinkError e) {
            mIsThocrSupported = false;
            Log.e(TAG, "WARNING: Could not load library twocr32!");
        }
        try {
            System.loadLibrary("twcutle");
        } catch (UnsatisfiedLinkError e) {
            mIsThocrSupported = false;
            Log.e(TAG, "WARNING: Could not load library twcutle!");
        }
        try {
            System.loadLibrary("THImageOCR");
        } catch (UnsatisfiedLinkError e) {
            mIsThocrSupported = false;
            Log.e(TAG, "WARNING: Could not load library THImageOCR!");
        }
        Log.d(TAG, "load library cost time :" + (System.currentTimeMillis() - now));
    }

    /**
     * Synchronized and guarded by the null check, so repeated initialize calls start the thread at
     * most once.
     */
    private static synchronized void startLoadLibraryThread() {
        if (mLoadLibraryThread == null) {
            mLoadLibraryThread = new LoadLibraryThread();
            mLoadLibraryThread.start();
        }
    }

    /**
     * Wait until the library loading thread finishes
     */
    public static void waitLoadLibraryThreadDone() {
        // Returns at once if initialize was never called; otherwise join blocks until both load
        // steps finish. An interrupt is logged and the method returns early, possibly before
        // loading has ended.
        if (mLoadLibraryThread != null) {
            Log.begin(TAG, "waitLoadLibraryThreadDone");
            try {
                mLoadLibraryThread.join();
            } catch (InterruptedException e) {
                Log.e(TAG, "waitLoadLibraryThreadDone! got an exception" + e.getMessage());
            }
            Log.end(TAG, "waitLoadLibraryThreadDone");
        }
    }

    private static class LoadLibraryThread extends Thread {
        @Override
        public void run() {
            Log.begin(TAG, "[schedule] LoadLibraryThread begin");
            // The OCR libraries load before anti_spam, and both run on this thread, not the
            // caller's.
            LoadLibraryUtil.loadOcrLib();
            LoadLibraryUtil.loadZuoyebangLib();
            Log.end(TAG, "[schedule] LoadLibraryThread end");
        }
    }
}
