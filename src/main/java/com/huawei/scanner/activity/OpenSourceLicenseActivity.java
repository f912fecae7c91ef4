/*
 * Shows the open-source license text in a WebView whose address is read from the open_source_url
 * config value, under an action bar titled with the license string. Layout setup and WebView setup
 * sit in separate try blocks, so when the WebView cannot load the activity still opens and only
 * logs the error. Selecting an options-panel item acts as back, and configuration changes
 * re-adjust the window.
 */
package com.huawei.scanner.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.activity.ContainerActivity;
import com.huawei.scanner.basicmodule.util.app.AppContext;
import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.common.WebViewUtil2;
import com.huawei.scanner.basicmodule.util.config.ConfigUtil;
import com.huawei.scanner.basicmodule.util.screen.ActivityStyleUtil;
import com.huawei.scanner.basicmodule.util.screen.ScreenUtil2;

/**
 * OpenSourceLicense信息页面
 */
public class OpenSourceLicenseActivity extends ContainerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied only on devices that ScreenUtil2 does not report as a pad.
        if (!ScreenUtil2.isPad()) {
            ActivityStyleUtil.applyTheme(this);
        }
        try {
            setContentView(R.layout.open_source_license);
            LinearLayout rootLayout = findViewById(R.id.open_source_layout);
            AppContext.setupContentLayout(this, this.getWindow(), rootLayout);
        } catch (Exception exception) {// Exception: WebView未安装能拉起activity，但不能加载content引起的异常
            Logger.error("OpenSourceLicenseActivity", "init WebView failed : WebView disabled");
        }

        AppContext.setActionBarTitle(this, R.string.open_source_license);
        try {
            // If setContentView failed above, this lookup returns null: setupWebView skips it and
            // loadUrl then throws, which the catch below logs.
            WebView webView = findViewById(R.id.license_content);
            setupWebView(webView);
            webView.loadUrl(ConfigUtil.getConfigValue("open_source_url"));
        } catch (Exception exception) {// Exception:WebView未安装能拉起activity，但不能加载content引起的异常
            Logger.error("OpenSourceLicenseActivity", "init WebView Settings failed : WebView disable");
        }
    }

    private void setupWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        WebViewUtil2.initSettings(webView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // An item from the options panel first runs back handling, which leaves the page, and the
        // default menu handling still runs afterwards.
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            onBackPressed();
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenUtil2.adjustWindow(this, getWindow());
    }
}
