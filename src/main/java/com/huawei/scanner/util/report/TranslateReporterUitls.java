package com.huawei.scanner.util.report;

/**
 * Report fields of the AR translate page: the screen operation ("vertical" or "transverse") and the AR result.
 */
public final class TranslateReporterUitls {
    /**
     * Operation recorded for the next share report; null when none is recorded.
     */
    private static String lastOperation;

    private TranslateReporterUitls() {
    }

    public static void reportFail(int originLanguage, int targetLanguage, int errorCode) {
        ReportBigDataUtil.reportArTranslateResult(originLanguage, targetLanguage, errorCode);
    }

    public static String getOperation() {
        return ReportBigDataUtil.getTranslateOrientation();
    }

    public static String getLastOperation() {
        return lastOperation;
    }

    public static void setLastOperation(String operation) {
        lastOperation = operation;
    }
}
