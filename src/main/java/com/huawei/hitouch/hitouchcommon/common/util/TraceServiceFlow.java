/*
 * Holds flow-name constants and a helper that prefixes a message with one of them and logs it at
 * warn level. Log lines from one business flow therefore share a searchable prefix.
 */
package com.huawei.hitouch.hitouchcommon.common.util;

import com.huawei.base.log.Logger;

public class TraceServiceFlow {
    /**
     * All names begin with "TraceFlow.". Express and digest flows add a segment, as in
     * "TraceFlow.Express.", so each sub-flow can be filtered on its own.
     */
    public static final String ADDCARD = "TraceFlow.addCardFlow";
    public static final String ADDDIGESTCARD = "TraceFlow.Digest.addCardFlow";
    public static final String ADDEXPRESSCARD = "TraceFlow.Express.addCardFlow";
    public static final String BINDPHONE = "TraceFlow.bindPhoneFlow";
    public static final String GETEXPRESSCARD = "TraceFlow.Express.getCardDetailFlow";
    public static final String GETPHONE = "TraceFlow.getPhoneFlow";
    public static final String PUSHMSG = "TraceFlow.PushMessageFlow";
    public static final String RELEASERESOURCE = "TraceFlow.releaseResource";
    public static final String RULEMANAGER = "TraceFlow.ruleManagerFlow";
    public static final String UNBINDPHONE = "TraceFlow.unbindPhoneFlow";
    public static final String VERIFYCODE = "TraceFlow.sendVerifyCodeFlow";

    private TraceServiceFlow() {
    }

    /**
     * For example, print("X", ADDCARD, "start") logs "TraceFlow.addCardFlow: start" at warn level
     * under tag "X".
     */
    public static void print(String tag, String flow, String message) {
        Logger.logWarn(tag, flow + ": " + message);
    }
}
