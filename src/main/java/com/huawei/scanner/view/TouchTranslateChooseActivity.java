/*
 * Full-screen screen where the user picks a translation region on a bitmap shown by
 * TouchTranslateLayout. An intent flag chooses between two shared bitmap and Subject pairs, which
 * are fetched in initViews and handed to the layout. On the crop button, it checks the network,
 * starts TouchTranslateResultActivity with the same flag, and clears any cached translation
 * result. It then emits an Image built from the ThreeRectView's bitmap-relative rectangles through
 * the Subject, and closes itself.
 */
package com.huawei.scanner.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.basicmodule.activity.ContainerActivity;
import com.huawei.scanner.model.api.Image;
import com.huawei.scanner.util.BitmapUtil;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.util.SubjectUtil;
import com.huawei.scanner.util.TranslateResultUtil;
import com.huawei.scanner.util.TranslucentNavigationUtil;

import io.reactivex.subjects.Subject;

/**
 * Activity 界面主要是获取TouchTranslateLayout中选取的翻译区域
 *
 */
public class TouchTranslateChooseActivity extends ContainerActivity implements View.OnClickListener {
    private RelativeLayout mTranslateChooseButton;

    private RelativeLayout mTranslateBackButton;

    private Bitmap mBitmap;

    private TouchTranslateLayout mTouchRelativeLayout;

    private Subject mSubject;

    private HwToast mHwToast;

    /**
     * This comes from the isSecurityLauncher extra. It picks which shared bitmap and Subject are
     * used, and it is passed on so the result screen picks the matching bus.
     */
    private boolean mIsSecurityLauncher = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.touch_translate_choose_layout);
        TranslucentNavigationUtil.setTranslucentNavigation(this, true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
    }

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

    private void initViews() {
        mHwToast = new HwToast(this);

        mTouchRelativeLayout = findViewById(R.id.touchTranslateLayout);

        mTouchRelativeLayout.setActivity(this);

        mIsSecurityLauncher = getIntent().getBooleanExtra("isSecurityLauncher", false);

        // The two branches differ only in which shared source supplies the bitmap and Subject.
        if (mIsSecurityLauncher) {
            mBitmap = BitmapUtil.getBitmapSecurity();
            mSubject = SubjectUtil.getSubjectSecurity();
            mTouchRelativeLayout.initAll(mBitmap, true);
        } else {
            mBitmap = BitmapUtil.getBitmap();
            mSubject = SubjectUtil.getSubject();
            mTouchRelativeLayout.initAll(mBitmap, false);
        }


        mTranslateChooseButton = findViewById(R.id.btn_crop);
        mTranslateBackButton = findViewById(R.id.btn_crop_back);

        mTranslateChooseButton.setOnClickListener(this);
        mTranslateBackButton.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the layout so it can react to the activity leaving the foreground.
        mTouchRelativeLayout.onPause();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_crop_back:
                onBackPressed();
                break;
            case R.id.btn_crop:

                // Without a connection only a tip is shown and the screen stays open.
                if (!NetworkUtil2.isNetworkConnected()) {
                    mHwToast.showTip(R.string.toast_shopping_network_no_connect_tips);
                } else {
                    // If the shared Subject is null, the click does nothing.
                    if(mSubject != null) {
                        Intent intent = new Intent();
                        // The result screen is started before the Image is emitted, so its bus
                        // subscription and cached-result check pick up whatever arrives.
                        intent.setClass(this, TouchTranslateResultActivity.class);
                        intent.putExtra("isSecurityLauncher", mIsSecurityLauncher);
                        startActivity(intent);
                        // The rectangles are already relative to the bitmap. The security flag is
                        // read again from the intent and matches mIsSecurityLauncher.
                        final Image image = new Image(10001,
                                mTouchRelativeLayout.getThreeRectView().getRectArrayRect(), getIntent().getBooleanExtra("isSecurityLauncher", false));
                        Log.d("Scan_TouchTranslateChooseActivity", "onClick: " + image);
                        // Clearing the cached result stops the result screen from showing an
                        // earlier translation when it checks the cache on creation.
                        TranslateResultUtil.setTranslateResult(null);
                        mSubject.onNext(image);
                        // Finishing removes the chooser, so going back from the result screen
                        // skips it.
                        finish();
                    }
                }
                break;
        }
    }
}
