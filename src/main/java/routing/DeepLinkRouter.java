/*
 * Tries a result's deep link first and falls back to its web url, keeping in jumpType which one an
 * activity took. Each attempt is an ACTION_VIEW intent, and a missing handler or a refused start
 * counts as failure rather than throwing.
 */
package routing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.base.log.Logger;

import hotsearch.model.DeepLink2;
import hotsearch.model.DetailUrl;

/**
 * Opens a result's link: its deep link when an app takes it, else its web url in a browser.
 * getJumpType tells which way the last jump went ("" when none).
 */
public class DeepLinkRouter {
    public static final String JUMP_TYPE_DEEP_LINK = "deepLink";
    public static final String JUMP_TYPE_WEB = "web";

    private static final String TAG = "DeepLinkRouter";

    private final Context context;
    private String jumpType = "";

    public DeepLinkRouter(Context context) {
        this.context = context;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void jump(DetailUrl params) {
        // Cleared first, so a skipped or failed jump never reports the previous call's type.
        jumpType = "";
        if (params == null || context == null) {
            return;
        }
        DeepLink2 deepLink = params.getDeepLink();
        // A deep link that is absent, empty or has no handler falls through to the web url. For
        // example, with no app for the link and a valid web url, the result is JUMP_TYPE_WEB.
        if (deepLink != null && startView(deepLink.getUrl())) {
            jumpType = JUMP_TYPE_DEEP_LINK;
            return;
        }
        if (startView(params.getWebUrl())) {
            jumpType = JUMP_TYPE_WEB;
        }
    }

    private boolean startView(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the start work when context is not an Activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.logWarn(TAG, "no activity for " + url);
            return false;
        }
    }
}
