/*
 * Shows one of three states for a shopping result inside one layout: a network failure, an
 * unrecognized result or a progress bar. onFinishInflate looks up the three children and wires
 * both error panels to a click listener that forwards to the RetryListener set by
 * setOnRetryListener. Each visibility setter makes the other error panels INVISIBLE. The two error
 * setters also report an event whose JSON type is 2 for network failure and 1 for unrecognized.
 */
package com.huawei.scanner.qrcodemodule.codeshopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.qrcodemodule.IdRes;

import org.json.JSONException;
import org.json.JSONObject;

public class AbnormalView extends RelativeLayout {
    private RelativeLayout unrecognizedView;

    private RelativeLayout netFailedView;

    private ProgressBar progressBar;

    private ShoppingResultFragment.RetryListener retryListener;

    /**
     * The setters use the fields found here, so they must only be called after inflation has
     * finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        netFailedView = (RelativeLayout) findViewById(IdRes.netFailedView);
        unrecognizedView = (RelativeLayout) findViewById(IdRes.unrecognizedView);

        netFailedView.setOnClickListener(new RetryClickListener());
        unrecognizedView.setOnClickListener(new RetryClickListener());

        progressBar = (ProgressBar) findViewById(IdRes.progressBar);
    }

    public AbnormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reports type 2 whatever visibility is passed, and leaves the progress bar untouched; only
     * setProgressBarVisibility changes it.
     */
    public void setNetFailedViewVisibility(int visibility) {
        netFailedView.setVisibility(visibility);
        unrecognizedView.setVisibility(View.INVISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 2);
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.JINGDONG_ABNORMAL_RESULT_VIEW.getCode(), jsonObject);
        } catch (JSONException e) {
            Logger.logInfo("JdAbnormalView", "setNetFailedViewVisibility JSONException");
        }
    }

    public void setOnRetryListener(ShoppingResultFragment.RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
        unrecognizedView.setVisibility(View.INVISIBLE);
        netFailedView.setVisibility(View.INVISIBLE);
    }

    public void setUnrecognizedViewVisibility(int visibility) {
        unrecognizedView.setVisibility(visibility);
        netFailedView.setVisibility(View.INVISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 1);
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.JINGDONG_ABNORMAL_RESULT_VIEW.getCode(), jsonObject);
        } catch (JSONException e) {
            Logger.logInfo("JdAbnormalView", "setUnrecognizedViewVisibility JSONException");
        }
    }

    private class RetryClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // A click before setOnRetryListener is called, or from any other view id, does
            // nothing.
            if ((id == IdRes.netFailedView || id == IdRes.unrecognizedView) && retryListener != null) {
                retryListener.onRetry();
            }
        }
    }
}
