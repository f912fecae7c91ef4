/*
 * Shows a full-screen recognition screen over a captured screenshot. onCreate fetches the
 * screenshot bitmap and stores it in ScreenshotManager, builds the window and the recognition
 * view, then passes the launch intent to the recognition object. A later intent whose "option"
 * extra is "screenshot" fades the blurred background in once, and doHandleExitWork fades it out
 * before finishing. Key events are swallowed while paused or when they are older than the last
 * resume, and back-key releases go to the recognition object first.
 */
package com.huawei.scanner.touch;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.touch.manager.ScreenshotManager;
import com.huawei.scanner.touch.recognition.HiTouchEmotionalRecognition;
import com.huawei.scanner.touch.recognition.HiTouchRecognition;
import com.huawei.scanner.touch.util.ResourceUtil;
import com.huawei.hitouch.hitouchcommon.common.util.ScreenUtil;
import com.huawei.scanner.util.BitmapUtil;
import com.huawei.base.log.Logger;

public class HiTouchMainActivity extends Activity {
    private static final String TAG = "Scan_HiTouchMainActivity";

    private Context mContext;

    private FrameLayout mMainLayout;

    private HiTouchRecognition mRecognition;

    /**
     * Set once doHandleShowWork has placed the blurred bitmap, so repeated "screenshot" intents do
     * not restart the fade-in.
     */
    private boolean mIsImageSet = false;

    /**
     * Uptime of the last onResume, on the same clock as KeyEvent.getEventTime, so dispatchKeyEvent
     * can compare the two directly.
     */
    private long resumeTime = 0;

    private boolean isPause = false;

    private long mActivityCreateTime = 0;

    protected ImageView mBackgroundImage;

    private final Object mLock = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debugInfo(TAG, "onCreate begin, this=" + this);
        super.onCreate(savedInstanceState);
        // Restoring saved state is not supported, so the activity closes and returns before any
        // view or recognition object is created; later callbacks such as onDestroy see those
        // fields still null.
        if (savedInstanceState != null) {
            Logger.debugInfo(TAG, "do not support restore, finish.");
            finish();
            return;

        }
        // When no bitmap is found, initBitmap calls finish(); the rest of onCreate still runs, and
        // the activity closes after onCreate returns.
        initBitmap();
        Logger.debugInfo(TAG, "onCreate super");
        mActivityCreateTime =  System.currentTimeMillis();
        mContext = getBaseContext();
        Logger.debugInfo(TAG, "onCreate before webview");
        Logger.debugInfo(TAG, "onCreate before Recognition");
        Logger.debugInfo(TAG, "onCreate after Recognition");
        // requestWindowFeature only takes effect before setContentView, so this call must stay
        // ahead of it.
        initWindowFeature();
        setContentView(R.layout.activity_hitouch_main_layout);
        mMainLayout = (FrameLayout) findViewById(R.id.main_layout);
        mBackgroundImage = (ImageView) findViewById(R.id.background_image);
        mRecognition = new HiTouchEmotionalRecognition(mContext);
        // The recognition object gets this activity before initContentView asks it to build its
        // view.
        mRecognition.setMainActivity(this);
        Logger.d(TAG, "mMainLayout index0=" + mMainLayout.getChildAt(0));
        Logger.debugInfo(TAG, "onCreate setContentView");
        initContentView();
        Logger.debugInfo(TAG, "onCreate initcontentview");
        setFullScreen(true);
        Logger.d(TAG, "mMainLayout index0=" + mMainLayout.getChildAt(0));
        getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.emotion_background));
        getWindow().setNavigationBarColor(
                ResourceUtil.getColor(R.color.commodity_navi_background_color));
        // The recognition object reads the launch intent only after its view is attached to the
        // layout.
        mRecognition.initializeData(getIntent());
        initOrientation();
        Logger.debugInfo(TAG, "onCreate end");
    }

    /**
     * Picks the security-launcher bitmap when the "isSecurityLauncher" extra is true and the
     * normal one otherwise. The same bitmap is stored as both the blurred and the plain
     * screenshot, and no blurring happens here.
     */
    private void initBitmap() {
        Logger.d(TAG, "initBitmap");
        Bitmap bitmapTransform;
        if (getIntent().getBooleanExtra("isSecurityLauncher", false)) {
            Logger.d(TAG, "initBitmap IS_SECURITY_LAUNCHER");
            bitmapTransform = BitmapUtil.getBitmapSecurity();
        } else {
            Logger.d(TAG, "initBitmap");
            bitmapTransform = BitmapUtil.getBitmap();
        }
        // A null bitmap leaves ScreenshotManager unchanged and closes the activity.
        if (null == bitmapTransform) {
            Logger.d(TAG, "initBitmap bitmap is null");
            finish();
            return;
        }
        ScreenshotManager.getInstance(this).setBlurScreenShotsBitmap(bitmapTransform);
        ScreenshotManager.getInstance(this).setScreenShotsBitmap(bitmapTransform);
    }

    /**
     * Returns the launch intent's "image_source" extra, or 0 when it is absent.
     */
    public int getImageMode() {
        return getIntent().getIntExtra("image_source", 0);
    }

    /**
     * Phones are locked to portrait, while tablets follow the sensor and user settings.
     */
    private void initOrientation() {
        if (ScreenUtil.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * On every lookup, the configuration is reset to Configuration defaults (for example, font
     * scale 1.0) and applied to the returned Resources, so system display settings never reach
     * this activity's resources.
     */
    @Override
    public Resources getResources() {
        Resources resource = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resource.updateConfiguration(config, resource.getDisplayMetrics());
        return resource;
    }

    /**
     * The recognition view is added last and fills the FrameLayout, so it draws above the children
     * already inflated from the layout, such as the background image.
     */
    private void initContentView() {
        mRecognition.initView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mMainLayout.addView(mRecognition.getRecognitionView(), layoutParams);
    }

    protected void initWindowFeature() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onResume() {
        Logger.debugInfo(TAG, "onResume");
        super.onResume();
        // Key events queued before this moment carry a smaller uptime and are dropped by
        // dispatchKeyEvent.
        resumeTime = SystemClock.uptimeMillis();
        isPause = false;
    }

    @Override
    protected void onPause() {
        Logger.debugInfo(TAG, "onPause:" + isFinishing());
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debugInfo(TAG, "onStop");
        mRecognition.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.debugInfo(TAG, "onDestroy this=" + this);
        super.onDestroy();
        // Clears the image so the view no longer holds the screenshot bitmap.
        if (mBackgroundImage != null) {
            mBackgroundImage.setImageBitmap(null);
            mBackgroundImage = null;
        }
        // Guarded because mRecognition is still null when onCreate returned early on a restored
        // state.
        if (!Logger.checkNull(TAG, mRecognition)) {
            mRecognition.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Both calls end in this activity's finish(), which turns off the exit transition.
        finish();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations disables the window transition; this applies to every
        // finish path, including the end of the exit animation.
        overridePendingTransition( 0, 0 );
    }

    /**
     * Does nothing until ScreenshotManager reports the blurred screenshot ready and it has not
     * been shown yet. The image starts at alpha 0 and animates to 1 over 350 ms.
     */
    private void doHandleShowWork() {
        if (ScreenshotManager.getInstance(mContext).isBlurScreenShotReady()) {
            Logger.d(TAG, "doHandleShowWork mBackgroundImage=" + mBackgroundImage);
            if (mBackgroundImage != null && !mIsImageSet) {
                mBackgroundImage.setImageBitmap(ScreenshotManager.getInstance(mContext).getBlurScreenShotsBitmap());
                mBackgroundImage.setAlpha(0f);
                mIsImageSet = true;
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private float value = 0f;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Alpha is applied only after the value moves more than 0.06 from the last
                        // applied value, or when it reaches exactly 1. For example, from 0, a
                        // frame at 0.04 is skipped and one at 0.07 is applied, and the final frame
                        // always lands on full opacity.
                        float temp = Float.valueOf(animation.getAnimatedValue().toString()) - value;
                        Logger.d(TAG, "doHandleShowWork onAnimationUpdate value=" + value);
                        if (Math.abs(temp) > 0.06f || Float.valueOf(animation.getAnimatedValue().toString()) == 1) {
                            value = Float.valueOf(animation.getAnimatedValue().toString());
                            if (!Logger.checkNull(TAG, mBackgroundImage)) {
                                mBackgroundImage.setAlpha(value);
                            }
                        }
                    }
                });
                valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
                valueAnimator.setDuration(350);
                valueAnimator.start();
                Logger.d(TAG, "doHandleShowWork start");
            }
        }
    }

    /**
     * Fades the background from 1 to 0 over 350 ms with the same 0.06 step filter, ending exactly
     * at 0, and then finishes the activity.
     */
    public void doHandleExitWork() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float value = 1f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float temp = Float.valueOf(animation.getAnimatedValue().toString()) - value;
                if (Math.abs(temp) > 0.06f || Float.valueOf(animation.getAnimatedValue().toString()) == 0) {
                    value = Float.valueOf(animation.getAnimatedValue().toString());
                    if (!Logger.checkNull(TAG, mBackgroundImage)) {
                        mBackgroundImage.setAlpha(value);
                    }
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger.i(TAG, "exit animation end, now finish self");
                // Finishing here means the activity closes only after the fade completes.
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Logger.i(TAG, "exit animation cancel, now finish self");
                // A cancelled fade still closes the activity.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
        valueAnimator.setDuration(350);
        valueAnimator.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.flowInfo(TAG, "dispatchKeyEvent:eventTime" + event.getEventTime());
        // While paused, or for events stamped before the last resume, the event is consumed and
        // ignored. For example, with resumeTime 5000, an event at 4990 returns true without
        // dispatch.
        if (!isPause && resumeTime <= event.getEventTime()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Only the back-key release is offered to the recognition object; when it
                    // returns true, the default back handling and onBackPressed are skipped. The
                    // back-key press always passes through.
                    if (mRecognition.pressBack()) {
                        return true;
                    }
                }
            }
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * true sets FLAG_FULLSCREEN and makes the status and navigation bars translucent. false clears
     * full screen and the translucent status bar but leaves FLAG_TRANSLUCENT_NAVIGATION as it was.
     */
    public void setFullScreen(boolean isOpen) {
        if (!isOpen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            // set the activity full screen
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() is not replaced here, so getImageMode keeps reading the original launch
        // intent.
        super.onNewIntent(intent);
        Logger.d(TAG, "onNewIntent intent=" + intent);
        String action = intent.getStringExtra("option");
        // Only an "option" extra equal to "screenshot" triggers work; a missing, empty or other
        // value is ignored.
        if (!TextUtils.isEmpty(action)) {
            Logger.d(TAG, "onNewIntent option=" + action);
            switch (action) {
                case "screenshot":
                    doHandleShowWork();
                    break;
                default:
                    break;
            }
        }
    }
}
