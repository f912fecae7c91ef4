/*
 * Sends the captured question picture to ZybAPI.picSearch and shows the first HTML answer in a
 * WebView. If the search fails, returns no answers, or takes more than ten seconds, a no-result
 * view showing the same picture appears instead. onCreate loads the bitmap before encoding and
 * sending it. Each result path or the timeout cancels the other through mHandler. onDestroy
 * cancels both and recycles the bitmap from the same BitmapUtil store it came from.
 */
package com.huawei.scanner.view;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.basicmodule.activity.ContainerActivity;
import com.baidu.homework.api.ZybAPI;
import com.baidu.homework.model.SearchResult;
import com.baidu.homework.network.NetworkCallback;
import com.baidu.homework.network.Request;
import com.huawei.scanner.util.BitmapUtil;
import com.huawei.scanner.util.ReportToBigData;
import com.huawei.scanner.util.TranslucentNavigationUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * SweepResultActivity Activity.
 * <p> Searches the captured question image on zuoyebang and shows the answer.
 */
public class SweepResultActivity extends ContainerActivity {
    /**
     * Created in onCreate on the main thread, so the timeout runnable runs there and may touch
     * views.
     */
    private Handler mHandler;
    /**
     * Comes from the BitmapUtil store chosen by the isSecurityLauncher extra; shown in both the
     * result and the no-result views.
     */
    private Bitmap mBitmapToTransfer;

    private ImageView mImageViewQuestion;
    private ImageView mImageNoResult;
    private WebView mWebView;
    private ScrollView mResultLayout;
    private RelativeLayout mNoAnswerLayout;
    private ProgressBar mProgressBar;
    private LinearLayout mLinearLayoutZuoyebang;

    /**
     * Start time of the search in milliseconds, used only to log how long the response took.
     */
    private long time;
    private Request mRequest;

    /**
     * The timeout path: it cancels the pending request and shows the no-result view with the same
     * styling as a failed response.
     */
    Runnable runable = new Runnable() {
        @Override
        public void run() {
            // mRequest is assigned in onCreate before this is posted, so it is never null here.
            mRequest.cancel();
            showNoResult();
            mProgressBar.setVisibility(View.GONE);
            mLinearLayoutZuoyebang.setBackgroundColor(
                    getResources().getColor(R.color.white_button_text_color));
            Log.d("Scan_SweepResultActivity", "request timeout");
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        }
        else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sweep_result_layout);
        initViews();
        mHandler = new Handler();
        time = System.currentTimeMillis();
        // getImageBytes depends on initViews having already set mBitmapToTransfer; if it is null,
        // an empty byte array is sent.
        mRequest = ZybAPI.picSearch(this, getImageBytes(), new NetworkCallback<SearchResult>(){
            @Override
            public void onResponse(SearchResult searchResult) {
                handleSearchResult(searchResult);
            }
        });
        // Gives the search 10000 ms, that is ten seconds, before the timeout runnable fires.
        mHandler.postDelayed(runable, 10000);
    }

    /**
     * Removes the pending timeout first, so a response arriving in time does not also produce the
     * no-result view. A status of 0 counts as success; any other status is handled as a failure.
     */
    private void handleSearchResult(SearchResult searchResult) {
        mHandler.removeCallbacks(runable);
        if (searchResult.getStatus() == 0) {
            Log.d("Scan_SweepResultActivity", "onResponse success: " + (System.currentTimeMillis() - time));
            // Success with an empty htmls array is treated as no answer rather than as an error.
            if (searchResult.htmls.length > 0) {
                ReportToBigData.report(23);
                hideNoResult();
                mProgressBar.setVisibility(View.GONE);
                // Only the first answer is shown. The base URL lets relative links and resources
                // in the HTML resolve against that site.
                mWebView.loadDataWithBaseURL("https://www.zybang.com",
                        searchResult.htmls[0], "text/html", "utf-8", null);
            } else {
                showNoResult();
                mProgressBar.setVisibility(View.GONE);
                mLinearLayoutZuoyebang.setBackgroundColor(
                        getResources().getColor(R.color.white_button_text_color));
                Log.d("Scan_SweepResultActivity", "onResponse: no answer");
            }
        } else {
            mProgressBar.setVisibility(View.GONE);
            showNoResult();
            mLinearLayoutZuoyebang.setBackgroundColor(
                    getResources().getColor(R.color.white_button_text_color));
            Log.d("Scan_SweepResultActivity", "onResponse failed: " + (System.currentTimeMillis() - time));
        }
    }

    /**
     * Hides the title bar, shows the progress spinner and the question image, and clears the
     * WebView to a blank page with its background colour before any answer arrives.
     */
    private void initViews() {
        TranslucentNavigationUtil.setTranslucentNavigation(this, true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(R.string.title_sweep_result);
        mImageViewQuestion = (ImageView) findViewById(R.id.crop_result_image);
        mResultLayout = (ScrollView) findViewById(R.id.sweep_result_layout);
        mImageNoResult = (ImageView) findViewById(R.id.sweep_no_result_image);
        mWebView = (WebView) findViewById(R.id.webview);
        mNoAnswerLayout = (RelativeLayout) findViewById(R.id.no_answer_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_sweep);
        mLinearLayoutZuoyebang = (LinearLayout) findViewById(R.id.ll_zuoyebang);
        mProgressBar.setVisibility(View.VISIBLE);
        setBitmapToTransfer();
        mImageViewQuestion.setImageBitmap(mBitmapToTransfer);
        // Loads a blank page so no earlier content shows before the answer HTML is loaded.
        mWebView.loadUrl("about:blank");
        mWebView.setBackgroundColor(
                getResources().getColor(R.color.baidu_web_background));
        addWebViewSettings();
    }

    /**
     * The same extra is checked again in destroyAndRecycleBitmap, so the bitmap is released from
     * the store it was taken from.
     */
    private void setBitmapToTransfer() {
        if (getIntent().getBooleanExtra("isSecurityLauncher", false)) {
            mBitmapToTransfer = BitmapUtil.getBitmapSecurity();
        } else {
            mBitmapToTransfer = BitmapUtil.getBitmap();
        }
    }

    /**
     * JavaScript is enabled for the answer HTML. The mixed-content setting exists only from
     * Lollipop, hence the version check.
     */
    private void addWebViewSettings() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * The no-result view shows the question image again in place of the answer area.
     */
    private void showNoResult() {
        mImageNoResult.setImageBitmap(mBitmapToTransfer);
        mResultLayout.setVisibility(View.GONE);
        mNoAnswerLayout.setVisibility(View.VISIBLE);
    }

    private void hideNoResult() {
        mNoAnswerLayout.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The bitmap is scaled by 0.5 and PNG-encoded. PNG is lossless, so the quality value of 100
     * has no effect. Closing a ByteArrayOutputStream does nothing, and any exception is only
     * logged.
     */
    private byte[] getImageBytes() {
        byte[] content = null;
        if (mBitmapToTransfer == null) {
            content = new byte[0];
        } else {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Bitmap bitmapToProcess = BitmapUtil.resizeBitmapByScale(mBitmapToTransfer, 0.5f, false);
            bitmapToProcess.compress(Bitmap.CompressFormat.PNG, 100, output);
            content = output.toByteArray();
            try {
                output.close();
            } catch (IOException e) {
                Log.d("Scan_SweepResultActivity", "getImageBytes: " + e.getMessage());
            }
        }
        return content;
    }

    /**
     * The timeout is removed and the request cancelled before the bitmap is recycled, so the
     * timeout path cannot draw it afterwards.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(runable);
        mRequest.cancel();
        super.onDestroy();
        destroyAndRecycleBitmap();
    }

    private void destroyAndRecycleBitmap() {
        if (getIntent().getBooleanExtra("isSecurityLauncher", false)) {
            BitmapUtil.recycleBitmapSecurity();
        } else {
            BitmapUtil.recycleBitmap();
        }
    }
}
