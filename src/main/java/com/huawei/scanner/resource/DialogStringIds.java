/*
 * Gathers the string ids of the download and third-party app dialogs as int constants.
 */
package com.huawei.scanner.resource;

import com.huawei.scanner.R;

/**
 * Strings of the download and third-party app dialogs.
 */
public final class DialogStringIds {
    public static final int emailDownloadTitle = R.string.email_download;
    /**
     * The download confirm button reuses the map dialog's download string.
     */
    public static final int emailDownloadConfirm = R.string.map_dialog_download;
    public static final int emailDownloadCancel = R.string.cancel;
    public static final int linkToMarketFailed = R.string.market_not_exist;
    public static final int overseaWeixinDownloadMessage = R.string.weixin_not_installed;
    /**
     * The default confirm label comes from the platform's android.R, not the app's own resources.
     */
    public static final int defaultConfirm = android.R.string.ok;

    private DialogStringIds() {
    }
}
