/*
 * Renders a decoded code result inside the result activity and, for links, runs a background
 * safety check. init() inflates and caches the views, show(Intent) fills the icon, name, content
 * and options menu from intent extras, and onItemSelected passes the chosen item's executor to the
 * activity's presenter. For URLs, showExtraResult() posts message 2 to a HandlerThread, which
 * checks the URL and posts message 1 to a main-thread handler that prints the verdict and quits
 * the thread. init() must run before show(), and hide() cancels pending work on pause.
 */
package com.huawei.scanner.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.util.CheckUriSafeUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.util.PreferenceUtil;
import com.huawei.scanner.util.ReportToBigData;
import com.huawei.scanner.touch.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * 解码界面展示
 */
public class QrCodeDetailPage {
    private Activity mActivity;

    /**
     * Maps a menu item id, which is also the item's text resource id, to its executor type;
     * updateMenu refills it and onItemSelected reads it.
     */
    private Map<Integer, String> mExecutorMap = new HashMap<Integer, String>();

    private CopyRightDialog mCopyRightDialog;

    private QrCodeResultToast mQrCodeResultToast;

    private WifiDialog mWifiDialog;

    private RelativeLayout mFullScreenLayout;

    private ImageView mDetailIcon;

    private TextView mDetailName;

    private TextView mDetailContent;

    private TextView mDetailDisp;

    private Menu mMenu;

    private Intent mIntent;

    private boolean mIsUrlConnection = false;

    private HandlerThread mHandlerThread;

    private Handler mHandler;

    /**
     * Written on the check thread and read on the main thread when message 1 is handled.
     */
    private volatile boolean mUrlIsSafe = false;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs it. The page is
     * built during the activity's onCreate injection, so verdicts are shown on the main thread
     * that owns the views.
     */
    private Handler mShowResultHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1: //为1表示展示解码结果
                    mDetailDisp.setText(mUrlIsSafe ? R.string.web_site_safe : R.string.web_site_not_safe);
                    mDetailDisp.setVisibility(View.VISIBLE);
                    if (mHandlerThread.isAlive()) {
                        mHandlerThread.quitSafely();
                    }
                    break;
                default:
                break;
            }
            super.handleMessage(message);
        }
    };

    @Inject
    public QrCodeDetailPage(Activity activity) {
        mActivity = activity;
        mQrCodeResultToast = new QrCodeResultToast(mActivity);
        mCopyRightDialog = new CopyRightDialog(mActivity);
        // Starting the thread here guarantees that mHandlerThread and mHandler exist before
        // showExtraResult or hide dereference them.
        startCheckThread();
    }

    /**
     * The first verdict and hide() (onPause) quit the check thread, so showExtraResult starts a
     * new one when a message can no longer be queued.
     */
    private void startCheckThread() {
        mHandlerThread = new HandlerThread("chekSafetyThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 2: //为2表示开始识别URL是否安全
                        // Checks the text that show() put on screen rather than the intent, and
                        // runs on this thread so the main thread is not held up.
                        mUrlIsSafe = CheckUriSafeUtil.isUrlSafe(mDetailContent.getText().toString());
                        mShowResultHandler.sendEmptyMessage(1); //为1表示展示解码结果
                        break;
                    default:
                    break;
                }
                super.handleMessage(message);
            }
        };
    }

    /**
     * Only the first menu is kept. If show() has already set mIntent, the items are built now;
     * otherwise show() builds them.
     */
    public void setMenu(Menu menu) {
        if (mMenu == null) {
            mMenu = menu;
            updateMenu(mMenu, mIntent);
        }
    }

    /**
     * Resolves the tapped item's executor from mExecutorMap and sends it, with the intent's
     * content and result type, to the presenter; show() must already have set mIntent.
     */
    public void onItemSelected(MenuItem menuItem) {
        String textToBeExecuted = mIntent.getStringExtra("execute_content");
        String executorType = mExecutorMap.get(menuItem.getItemId());
        int textType = mIntent.getIntExtra("result_name", R.string.unKnow);
        int res = ((QrCodeResultActivity)mActivity).getQrCodeResultPresenter()
                .execute(textType, executorType, textToBeExecuted);
        showToast(res);
    }

    public void showToast(int res) {
        if (res != -1000) {  // 返回值-1000 不执行TOAST
            mQrCodeResultToast.showTip(res);
        }
    }
    /**
     * Rebuilds the menu from the intent: result_menu lists bundle keys, and each keyed bundle
     * gives the text resource id, the icon, the executor and whether the item stays in the action
     * bar. It acts only once both the menu and the intent exist, so whichever of setMenu and show
     * runs second builds the menu.
     */
    private void updateMenu(final Menu menu, final Intent intent){
        if (menu == null || intent == null){
            return;
        }
        // The menu is cleared before the key check, so an intent without result_menu leaves an
        // empty menu while mExecutorMap keeps its earlier entries.
        menu.clear();
        ArrayList<String> menuListKey = intent.getStringArrayListExtra("result_menu");
        if (menuListKey == null || menuListKey.size() == 0) {
            return;
        }
        mExecutorMap.clear();
        int menuSize = menuListKey.size();
        // j sets each item's order, so items follow the order of result_menu; a missing extras
        // bundle or key bundle ends the loop with only the earlier items added.
        for (int j = 0; j < menuSize; j++) {
            Bundle menuBundle = intent.getExtras();
            if (menuBundle == null) {
                return;
            }
            Bundle b = menuBundle.getBundle(menuListKey.get(j));
            if (b == null) {
                return;
            }
            // Two entries with the same text id get the same item id and one map slot, and the
            // later entry's executor wins.
            mExecutorMap.put(b.getInt("menu_text"), b.getString("menu_executor"));
            if (b.getBoolean("is_show_always")) {
                menu.add(Menu.NONE, b.getInt("menu_text"), j, b.getInt("menu_text"))
                        .setIcon(b.getInt("menu_icon")).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                menu.add(Menu.NONE, b.getInt("menu_text"), j, b.getInt("menu_text"))
                        .setIcon(b.getInt("menu_icon")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }

    }
    /**
     * 展示解码结果
     */
    public void showExtraResult() {
        // Removing a queued check first means a burst of calls leaves only one pending check.
        if (mHandler.hasMessages(2)) { //为2表示开始识别URL是否安全
            mHandler.removeMessages(2);
        }
        // The check thread queues the result display on the UI looper once the check ends.
        if (!mHandler.sendEmptyMessage(2)) { //为2表示开始识别URL是否安全
            startCheckThread();
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * 展示解码结果
     *
     * @param intent 数据源
     */
    public void show(Intent intent) {
        mIntent = intent;
        updateMenu(mMenu,intent);
        int resultNameRes = intent.getIntExtra("result_name", R.string.unKnow);
        mDetailName.setText(resultNameRes);
        int contentDescriptionRes = intent.getIntExtra("result_icon_name", R.string.unKnow);
        mDetailIcon.setContentDescription(mActivity.getString(contentDescriptionRes));
        mDetailIcon.setImageResource(intent.getIntExtra(
                "result_icon", R.drawable.ic_scan_browser));
        boolean isWifiType = intent.getBooleanExtra("black_color", false);
        boolean isTelType = intent.getBooleanExtra("isTel", false);
        String content = intent.getStringExtra("result_content");
        setContentLayout(isTelType, isWifiType, content);
        boolean isUrl = intent.getBooleanExtra("isUrl", false);
        // Links become one clickable span; other results are made non-focusable and non-clickable
        // so plain text does not react to taps.
        if (isUrl) {
            formatUrlText(content);
        } else {
            mDetailContent.setFocusable(false);
            mDetailContent.setClickable(false);
            mDetailContent.setLongClickable(false);
        }
        // Resets the scroll and hides the previous verdict, so a page shown again starts at the
        // top with no stale verdict.
        mDetailContent.scrollTo(0, 0);
        mDetailDisp.setVisibility(View.GONE);
        mFullScreenLayout.setVisibility(View.VISIBLE);

        // Safety details wait for the disclaimer; before confirmation, the activity's dialog
        // listener calls showExtraResult() later. A nested extra_intent flagged
        // need_show_extra_content takes precedence, so its description is shown and no URL check
        // runs.
        if (PreferenceUtil.isDisclaimerConfirmed()) {
            Intent extraResult = intent.getParcelableExtra("extra_intent");
            if (extraResult != null && extraResult.getBooleanExtra("need_show_extra_content", false)) {//为true表示需要展示规范扫码结果
                showExtraResult(extraResult);
                Logger.d("Scan_QrCodeDetailPage", "confirm and show result");
            } else if (isUrl) {
                showExtraResult();
            }
        }
    }

    public void showDialog(CopyRightDialog.CopyRightListener copyRightListener) {
        mCopyRightDialog.setCopyRightConfirmedListener(copyRightListener);
        mCopyRightDialog.showCopyrightDialog();
    }

    /**
     * Spans the whole text that setContentLayout has just set, so this method must run after it.
     */
    private void formatUrlText(final String content) {
        URLSpanNoUnderline span = new URLSpanNoUnderline(content);
        mDetailContent.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable urlSpan = (Spannable) mDetailContent.getText();
        ClickableSpan clickableSpan = new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                handleSpanClick(content);
            }
        };
        urlSpan.setSpan(clickableSpan, 0, urlSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        urlSpan.setSpan(span, 0, urlSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mDetailContent.setText(urlSpan);
    }

    /**
     * Opens the content as a URI in another app and finishes this page; if no app can handle it,
     * the page stays open and shows a tip.
     */
    private void handleSpanClick(String content) {
        try {
            ReportToBigData.report(19); //为19表示切入浏览器打开扫码结果链接
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content)));
            mActivity.finish();
        } catch (ActivityNotFoundException error) {
            mQrCodeResultToast.showTip(R.string.start_activity_failed);
            Logger.d("Scan_QrCodeDetailPage", "handleSpanClick:  start activity failed");
        }
    }

    /**
     * Wi-Fi content is reformatted by StringUtil and wraps to its own width with no gravity. Other
     * content fills the width and is centered, and phone numbers are also drawn in half-black.
     */
    private void setContentLayout(boolean isTelType, boolean isWifiType, String content) {
        FrameLayout.LayoutParams layoutParams
                = (FrameLayout.LayoutParams) mDetailContent.getLayoutParams();
        if (!isWifiType) {
            if (isTelType){
                mDetailContent.setTextColor(mActivity.getResources().getColor(R.color.black_half));
            }
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mDetailContent.setGravity(Gravity.CENTER_HORIZONTAL);
            mDetailContent.setText(content);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mDetailContent.setText(StringUtil.getWifiContent(content));
            mDetailContent.setGravity(Gravity.NO_GRAVITY);
        }
        mDetailContent.setLayoutParams(layoutParams);
    }

    /**
     * 初始化界面UI元素
     */
    public void init() {
        // Inflates the detail layout into result_layout, caches the views, keeps the page hidden
        // until show(), and gives the Wi-Fi presenter a WifiDialog as its view.
        ActionBar bar = mActivity.getActionBar();
        if (bar != null) {
            bar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE);
            bar.setTitle(R.string.scan_result);
        }
        LayoutInflater.from(mActivity).inflate(R.layout.qr_code_detail_layout,
                (ViewGroup) mActivity.findViewById(R.id.result_layout));
        mFullScreenLayout = (RelativeLayout) mActivity.findViewById(R.id.full_screen_page);
        mDetailIcon = (ImageView) mActivity.findViewById(R.id.detail_icon);
        mDetailName = (TextView) mActivity.findViewById(R.id.detai_name);
        mDetailContent = (TextView) mActivity.findViewById(R.id.detai_content);
        mDetailDisp = (TextView) mActivity.findViewById(R.id.detai_description);
        mFullScreenLayout.setVisibility(View.GONE);
        mWifiDialog = new WifiDialog(mActivity);
        ((QrCodeResultActivity)mActivity).getWifiPresenterImpl().setView(mWifiDialog);
    }

    /**
     * Shows the description resource from a nested result intent, defaulting to the not-safe text;
     * a null intent changes nothing.
     */
    public void showExtraResult(Intent intent) {
        if (intent != null) {
            mDetailDisp.setText(intent.getIntExtra("result_description", R.string.web_site_not_safe));
            mDetailDisp.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mHandler.hasMessages(2)) { //为2在resume时启动线程识别该码，在onPause时停止发消息给handle调用网络识别池网络
            mHandler.removeMessages(2);
        }
        // Also removes a verdict already queued for display, so none lands on the paused page.
        if(mShowResultHandler.hasMessages(1)){
            mShowResultHandler.removeMessages(1);
        }
        if (mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
        if (mIsUrlConnection) {
            mActivity.finish();
        }
    }

    /**
     * Keeps the URL span's click behavior but draws it in url_text_color with no underline; as an
     * inner class it reads resources through mActivity.
     */
    public class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setColor(mActivity.getResources().getColor(R.color.url_text_color));
            textPaint.setUnderlineText(false);
        }
    }
}
