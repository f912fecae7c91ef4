/*
 * Runs long-text NLP analysis as a Runnable. When entities come back, it passes the entity string
 * and the original text to ExpressAbility for parsing.
 */
package com.huawei.hitouch.hiactionability.central.text;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.expressmodule.api.ExpressAbility;
import com.huawei.hitouch.nlpabilitymodule.NlpHelper;

public class LongTextHandle implements Runnable {
    private static final String TAG = "LongTextHandle";
    private Context mContext;
    private String mText;
    /**
     * Used only to tag the log lines of this analysis run.
     */
    private String mSessionId;

    public LongTextHandle(Context context, String text, String sessionId) {
        mContext = context;
        mText = text;
        mSessionId = sessionId;
    }

    @Override
    public void run() {
        Logger.d(TAG, mSessionId + " long nlp start.");
        String entitiesStr = NlpHelper.doLongAnalyze(mContext, mText);
        Logger.d(TAG, mSessionId + " long nlp end.");

        // An empty or null analysis result ends the run without notifying ExpressAbility.
        if (TextUtils.isEmpty(entitiesStr)) {
            Logger.w(TAG, "nlp result is null, ignore.");
            return;
        }

        Logger.d(TAG, "long result = " + entitiesStr);
        ExpressAbility.getInstance().onTextParsed(mContext, entitiesStr, mText);
    }
}
