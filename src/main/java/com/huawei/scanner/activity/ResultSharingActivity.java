/*
 * Shows a result bitmap as a full-screen background and opens the system share with a copy whose
 * bottom strip is cut off. onCreate takes the bitmap from ShareResultHelper and crops it. It then
 * shares at once if storage permission is held, or requests the permission. A grant in
 * onRequestPermissionsResult shares. A denial waits 300 ms and then sends the user to the settings
 * page with the same request code. The result of that visit comes back in onActivityResult, which
 * shares on a grant and closes the activity otherwise.
 */
package com.huawei.scanner.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ImageView;

import com.huawei.base.log.Logger;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.permission.PermissionAdapter;
import com.huawei.scanner.basicmodule.util.activity.FullScreenHelper;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;
import com.huawei.scanner.calorie2.ShareResultHelper;
import com.huawei.scanner.imaging.AppDisplayUtil;

/**
 * 分享界面
 */
public class ResultSharingActivity extends Activity {
    /**
     * Used both for the permission request and for the settings redirect, so onActivityResult can
     * tell a return from settings apart from other results.
     */
    private static final int REQUEST_STORAGE_PERMISSION_REQ_CODE = 24000;

    private static final String TAG = "ResultSharingActivity";

    /**
     * Main-looper handler that runs the delayed settings redirect; it is cleared in onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The uncropped bitmap, shown as the background in onResume.
     */
    private Bitmap originalBitmap;

    /**
     * The bitmap passed to the system share; it is the same object as originalBitmap when no crop
     * is made.
     */
    private Bitmap croppedBitmap;

    private Activity activity;

    private void guideToPermissionSettings(String[] permissions, int requestCode) {
        PermissionAdapter.guideToSettings(permissions, this.activity, requestCode);
    }

    /**
     * 延时处理权限
     */
    private void requestPermissionsDelayed(int requestCode, String[] permissions) {
        Logger.logInfo(TAG, "startDelay");
        int delayMillis = 300;
        handler.postDelayed(() -> {
            guideToPermissionSettings(permissions, requestCode);
        }, delayMillis);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logInfo(TAG, "onActivityResult requestCode");
        // A return from settings shares if the permission is now held, and otherwise closes the
        // activity unless it is already finishing. Any other request code closes the activity.
        if (requestCode == REQUEST_STORAGE_PERMISSION_REQ_CODE) {
            if (AppDisplayUtil.hasStoragePermission(this)) {
                ShareResultHelper.callSystemShare(this, croppedBitmap);
            } else if (!this.isFinishing()) {
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logInfo(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.result_sharing_activity_layout);
        this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        FullScreenHelper.setFullScreen(this);
        this.originalBitmap = ShareResultHelper.getResultBitmap();
        // The bitmap is kept whole when it is empty or no taller than the display-type value.
        // Otherwise that many rows are cut from the bottom: a 1000-row bitmap with a value of 120
        // gives a rect ending at 880, which keeps rows 0 to 879.
        if (BitmapUtil.isEmptyBitmap(this.originalBitmap)
                || this.originalBitmap.getHeight() <= ShareResultHelper.getDisplayType()) {
            this.croppedBitmap = this.originalBitmap;
        } else {
            Rect rect = new Rect(0, 0, this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight() - ShareResultHelper.getDisplayType());
            this.croppedBitmap = BitmapUtil.cropBitmap(this.originalBitmap, rect);
        }
        this.activity = this;
        boolean granted = AppDisplayUtil.hasStoragePermission(this);
        Logger.logInfo(TAG, "onStart granted " + granted);
        if (granted) {
            ShareResultHelper.callSystemShare(this, this.croppedBitmap);
        } else {
            AppDisplayUtil.requestStoragePermission(this.activity, REQUEST_STORAGE_PERMISSION_REQ_CODE);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.logInfo(TAG, "onDestroy");
        // Drops any pending settings redirect, so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.logInfo(TAG, "onRequestPermissionsResult ");
        if (requestCode == REQUEST_STORAGE_PERMISSION_REQ_CODE) {
            // Grant status is taken from the permissions named in this result, not from the
            // grantResults array.
            boolean granted = PermissionAdapter.hasAllPermissions(permissions, this);
            Logger.logInfo(TAG, "granted:" + granted);
            if (granted) {
                ShareResultHelper.callSystemShare(this, this.croppedBitmap);
            } else {
                // A denial does not ask again directly; after the delay the user is guided to the
                // settings page instead.
                requestPermissionsDelayed(REQUEST_STORAGE_PERMISSION_REQ_CODE, permissions);
            }
        }
    }

    @Override
    protected void onResume() {
        Logger.logInfo(TAG, "onResume");
        super.onResume();
        ImageView imageView = findViewById(R.id.result_share_bg);
        // The uncropped bitmap is set again on every resume, including after a return from share
        // or from settings.
        imageView.setImageBitmap(originalBitmap);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
