// Stand-in for the digest module's big-data report: no article has been analysed here, so there is
// no article id.
package com.huawei.hitouch.digestmodule;

public final class DigestBigDataReport {
    private DigestBigDataReport() {
    }

    public static String getReportArticleAnalysisUuid() {
        return "";
    }
}
