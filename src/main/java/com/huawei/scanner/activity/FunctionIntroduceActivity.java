/*
 * Shows a one-screen introduction with a title, body text, an image and a confirm button, then
 * sends the user back to the scanner. onCreate and onConfigurationChanged both pick a layout: a
 * separate one for a foldable device on its main screen, the normal one otherwise. Each then calls
 * initView to bind the views, set localized text, size the image and wire the button. Confirming
 * or pressing back runs returnToScanner, which records the confirmation, reports it, opens
 * ScannerActivity with the identify action and finishes. An "appear" event is reported when the
 * screen is created, and an "ok" event when it is confirmed.
 */
package com.huawei.scanner.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.base.log.Logger;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.activity.ContainerScannerActivity;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.activity.FullScreenHelper;
import com.huawei.scanner.basicmodule.util.activity.OrientationController2;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.navigation.bar.NotchSupportUtil;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.imaging.AppDisplayUtil;
import com.huawei.scanner.imaging.status.IntroduceStatus;
import com.huawei.scanner.view.ScannerActivity;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionIntroduceActivity extends ContainerScannerActivity {

    private static final String TAG = "FunctionIntroduceActivity";

    /**
     * These views are bound by initView and reassigned each time the layout is reloaded, so they
     * always point at the current content view.
     */
    private HwButton mConfirmButton;

    private TextView mIntroduceTitle;

    private TextView mIntroduceContent;

    /**
     * Needs setContentView to have run first, since it looks the views up in the current layout.
     * If any of the three is missing it logs and returns before any text is set or the click
     * listener is attached, so that screen has no working confirm button.
     */
    private void initView() {
        mConfirmButton = findViewById(R.id.confirm_btn);
        mIntroduceTitle = findViewById(R.id.tv_introduce_title);
        mIntroduceContent = findViewById(R.id.tv_introduce_content);
        if (mConfirmButton == null || mIntroduceTitle == null || mIntroduceContent == null) {
            Logger.logError(TAG, "mConfirmButton || mIntroduceTitle || mIntroduceContent is null");
            return;
        }
        mIntroduceTitle.setText(getLocalizedString(R.string.meituan_shop_hint_title));
        mIntroduceContent.setText(getLocalizedString(R.string.meituan_shop_hint_content));
        mConfirmButton.setText(getLocalizedString(R.string.hitouch_got_it));
        setImageSize(findViewById(R.id.iv_introduce));
        // Only a tablet in landscape is narrowed to the column grid; other cases keep the layout's
        // own widths.
        if (ScreenUtil.isTablet() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustLayoutWidth();
        }
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnToScanner();
            }
        });
    }

    /**
     * Resolves text through the app context with the default locale only when that locale is
     * Simplified Chinese, and with English otherwise. For example, a French default locale gets
     * the English string.
     */
    private String getLocalizedString(int resId) {
        Context context = BaseAppUtil.getAppContext();
        Locale locale = Locale.getDefault();
        if (AppDisplayUtil.isSimplifiedChinese(locale)) {
            return AppDisplayUtil.getLocalizedText(context, locale, resId);
        }
        return AppDisplayUtil.getLocalizedText(context, Locale.ENGLISH, resId);
    }

    /**
     * Gives the function area one column margin plus the width of a 6-column span, and gives the
     * bottom container the span alone, offset at its start by one gutter. Each view is changed
     * only when it exists and carries LinearLayout params, so a view with other params keeps its
     * size.
     */
    private void adjustLayoutWidth() {
        final int DEFAULT_COLUMNS_COUNT = 6;
        int columnMargin = ScreenUtil.getColumnMargin(0, BaseAppUtil.getAppContext());
        int width = (int) ScreenUtil.getColumnWidth(0, BaseAppUtil.getAppContext(), DEFAULT_COLUMNS_COUNT);
        RelativeLayout locateRelative = findViewById(R.id.iv_function);
        if (locateRelative != null && locateRelative.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) locateRelative.getLayoutParams();
            // Example: a margin of 24 and a span of 600 give a width of 624.
            layoutParams.width = columnMargin + width;
            locateRelative.setLayoutParams(layoutParams);
        }

        LinearLayout linearLayout = findViewById(R.id.introduce_bottom_container);
        if (linearLayout != null && linearLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            params.width = width;
            linearLayout.setLayoutParams(params);
            BaseAppUtil.setLinearMarginStart(linearLayout, ScreenUtil.getColumnGutter(0, BaseAppUtil.getAppContext()));
        }
    }

    /**
     * Only on a tablet whose OrientationController2 orientation is 1 is the height changed, to
     * half the display height; a display height of 2560 gives 1280. In every other case the height
     * from the layout stays.
     */
    private void setImageSize(ImageView imageView) {
        Logger.logInfo(TAG, "setImageSize");
        if (imageView == null) {
            Logger.logError(TAG, "imageView is null!");
            return;
        }
        if (ScreenUtil.isTablet() && OrientationController2.getOrientation() == 1) {
            imageView.getLayoutParams().height = ScreenUtil.getDisplayHeight(getApplication()) / 2;
        }
    }

    /**
     * Confirmation is stored both in IntroduceStatus and through PreferenceUtil. A JSON failure
     * only skips the report; the flag and the navigation still run.
     */
    private void returnToScanner() {
        IntroduceStatus.setConfirmed(true);
        JSONObject confirm = new JSONObject();
        try {
            confirm.put("confirm", "ok");
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                ScanConfig.ReportEventId.MEITUAN_SHOP_DIALOG.getCode(), confirm);
        } catch (JSONException e) {
            Logger.logError(TAG, "startNormalMode JSONException");
        }
        PreferenceUtil.writeBooleanFlag("meituan_shop_confirm", true);
        // The scanner is started with the identify action, and this screen finishes so it does not
        // stay behind in the back stack.
        Intent intent = new Intent(FunctionIntroduceActivity.this, ScannerActivity.class);
        intent.setAction("com.huawei.scanner.action.IDENTIFY");
        startActivity(intent);
        finish();
    }

    /**
     * Back is treated as a confirmation: after the default handling, the same path as the button
     * runs.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        returnToScanner();
    }

    /**
     * Reloads the layout on every configuration change that reaches this activity, because a fold
     * or a rotation can call for the other layout or for the tablet sizing. initView must follow,
     * since the earlier views are gone.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (BaseAppUtil.isFoldableDevice() && BaseAppUtil.isMainScreenForContext(BaseAppUtil.getAppContext())) {
            setContentView(R.layout.layout_function_introduce_dxd);
        } else {
            setContentView(R.layout.layout_function_introduce);
        }
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotchSupportUtil.enableDisplayCutout(this);
        OrientationController2.applyOrientation(this);
        // requestWindowFeature must come before setContentView, because the platform rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (BaseAppUtil.isFoldableDevice() && BaseAppUtil.isMainScreenForContext(BaseAppUtil.getAppContext())) {
            setContentView(R.layout.layout_function_introduce_dxd);
        } else {
            setContentView(R.layout.layout_function_introduce);
        }
        // Reports that the screen appeared; a JSON failure is only logged, and setup continues.
        JSONObject outline = new JSONObject();
        try {
            outline.put("confirm", "appear");
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                ScanConfig.ReportEventId.MEITUAN_SHOP_DIALOG.getCode(), outline);
        } catch (JSONException e) {
            Logger.logError(TAG, "onCreate JSONException");
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is reapplied on every resume, not only once at creation.
        FullScreenHelper.refreshFullScreen(this);
    }
}
