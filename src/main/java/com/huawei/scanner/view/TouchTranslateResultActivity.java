/*
 * Shows the OCR text and its translation for a region chosen on the previous screen. onCreate
 * builds the views, then subscribes to an RxBus picked by the isSecurityLauncher extra for
 * TranslateResult events. It also reads a result cached in TranslateResultUtil, in case one
 * arrived before the subscription. Both paths go through showResult, which fills the two text
 * views, hides the progress bar, and shows a copy button for sentence results. If no bus is
 * available, the screen opens ScannerActivity instead and finishes.
 */
package com.huawei.scanner.view;

import android.app.ActionBar;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.basicmodule.activity.ContainerActivity;
import com.huawei.scanner.model.mode.translate.EmptyJsonResult;
import com.huawei.scanner.model.mode.translate.EmptyOcrResult;
import com.huawei.scanner.model.mode.translate.SentenceTranslateResult;
import com.huawei.scanner.model.mode.translate.TranslateResult;
import com.huawei.scanner.rxbus.RxBus;
import com.huawei.base.log.Logger;
import com.huawei.scanner.util.ReportToBigData;
import com.huawei.scanner.util.RxBusUtil;
import com.huawei.scanner.util.TranslateResultUtil;
import com.huawei.scanner.util.TranslucentNavigationUtil;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Activity界面主要显示翻译结果
 *
 */
public class TouchTranslateResultActivity extends ContainerActivity implements View.OnClickListener {
    private RelativeLayout mOperatorLayout;

    private TextView mTextViewOCR;

    private TextView mTextViewTranslateResult;

    private Button mButtonCopy;

    private ProgressBar mProgressBar;

    private View mViewLine;

    /**
     * Set only for SentenceTranslateResult, which is also the only case that makes the copy button
     * visible.
     */
    private String mClipboardResult;

    private HwToast mHwToast;

    private RxBus mRxBus;

    /**
     * Kept so onDestroy can dispose it. It is also handed to the bus through add.
     */
    private Disposable mSubscription;

    private Flowable mObservable;

    /**
     * Built in initAction just before subscribing. Each TranslateResult from the bus goes to
     * showResult.
     */
    private Consumer mAction1;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if(item.getItemId() == android.R.id.home) {
            result = true;
            onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_translate_reslut_layout);
        initActionBar();
        initViews();
        // initViews must run first, because the consumer and showResult touch the views. A true
        // return means the activity is finishing, so the cached result is skipped.
        if(initBus()) {
            return;
        }
        initTranslateResult();
    }

    private void initTranslateResult() {
        // The cache covers a result that was delivered before this subscription existed. If it is
        // null, the progress bar stays until the bus delivers one.
        TranslateResult translateResult = TranslateResultUtil.getTranslateResult();
        if(translateResult != null) {
            showResult(translateResult);
            mProgressBar.setVisibility(View.GONE);
            Logger.d("Scan_TouchTranslateResultActivity", "onCreate: RxBus send before receive " + translateResult);
        }
    }

    private boolean initBus() {
        // The bus matches the flag the chooser used when it emitted the Image.
        if(getIntent().getBooleanExtra("isSecurityLauncher", false)){
            mRxBus = RxBusUtil.getRxBusSecurity();
        }else {
            mRxBus = RxBusUtil.getRxBus();
        }
        // With no bus, no result can arrive, so the user is sent to ScannerActivity instead.
        if (mRxBus == null) {
            Logger.d("Scan_TouchTranslateResultActivity", "onCreate: mRxBus is null ");
            Intent startIntent = new Intent(this, ScannerActivity.class);
            startActivity(startIntent);
            finish();
            return true;
        }
        initAction();
        mObservable = mRxBus.toObserverable(TranslateResult.class);
        // The consumer runs showResult on each TranslateResult emitted after this point.
        mSubscription = mObservable.subscribe(mAction1);
        mRxBus.add(mSubscription);
        return false;
    }

    private void initAction() {
        mAction1 = new Consumer<TranslateResult>() {
            @Override
            public void accept(TranslateResult translateResult) {
                showResult(translateResult);
                mProgressBar.setVisibility(View.GONE);
            }
        };
    }

    private void initViews() {
        mHwToast = new HwToast(this);
        mOperatorLayout = findViewById(R.id.image_crop_result_bottom);

        mButtonCopy = findViewById(R.id.btn_crop);

        mButtonCopy.setText(getResources().getString(R.string.continue_copy));
        // The copy button stays hidden until a sentence translation arrives.
        mButtonCopy.setVisibility(View.GONE);
        mButtonCopy.setContentDescription(getResources().getString(R.string.continue_copy));
        mButtonCopy.setOnClickListener(this);

        mTextViewTranslateResult =findViewById(R.id.textView_translate_result);
        mTextViewOCR = findViewById(R.id.textView_OCR_result);

        mProgressBar = findViewById(R.id.progress_touch_translate);
        mProgressBar.setVisibility(View.VISIBLE);

        mViewLine = findViewById(R.id.view_line);
    }

    private void showResult(final TranslateResult translateResult) {
        Logger.d("Scan_TouchTranslateResultActivity", "showResult: " + translateResult);
        // A null result changes nothing. Otherwise the outcome depends on the subtype: no OCR
        // text, OCR text with an empty translation, or a full result.
        if(translateResult != null) {
            //没有OCR结果
            if(translateResult instanceof EmptyOcrResult) {
                mTextViewOCR.setText(getResources().getString(R.string.tip_no_orc_result));
                mTextViewTranslateResult.setText(getResources().getString(R.string.tip_no_translate_result));
                // 有OCR识别结果, 但是翻译的结果为空
            } else if(translateResult instanceof EmptyJsonResult) {
                mTextViewOCR.setText(translateResult.getSourceString());
                mTextViewTranslateResult.setText(getResources().getString(R.string.tip_no_translate_result));
                // 有识别结果和翻译结果
            } else {
                mTextViewOCR.setText(translateResult.getSourceString());
                // 短句翻译
                if(translateResult instanceof SentenceTranslateResult) {
                    // The sentence is stored for the copy button as well as displayed.
                    mClipboardResult = ((SentenceTranslateResult)translateResult).getSentence();
                    mTextViewTranslateResult.setText(mClipboardResult);
                    // 显示复制按钮
                    mButtonCopy.setVisibility(View.VISIBLE);
                } else {
                    // Any other subtype shows the OCR text but leaves the translation view
                    // unchanged.
                    Logger.e("Scan_TouchTranslateResultActivity", "showResult:  errror");
                }
            }
            // The divider line appears for every non-null result.
            mViewLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化ACTIONBAR
     */
    private void initActionBar() {
        // 沉浸式相关设置
        TranslucentNavigationUtil.setTranslucentNavigation(this, true);
        // 设置全屏(沉浸式)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(R.string.title_translate_results);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the path where initBus finished early without subscribing.
        if(mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_crop:
                ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                // Copies the sentence stored by showResult. This is reachable only after that text
                // is set, because the button is hidden until then.
                cm.setText(mClipboardResult);
                Logger.d("Scan_TouchTranslateResultActivity", "content has been copied to the clipboard");
                mHwToast.showTip(R.string.text_copy);
                // 数据统计上报
                ReportToBigData.report(15);
                break;
            default:break;
        }
    }
}
