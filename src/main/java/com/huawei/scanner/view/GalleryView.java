/*
 * Provides a gallery button that opens the gallery when write-storage permission is held and
 * otherwise requests that permission with request code 20000. When AppUtil.isSecurityLauncher
 * holds and the keyguard is showing, the button gets a disabled icon and is disabled. The context
 * must be a ScannerActivity for the casts to succeed.
 */
package com.huawei.scanner.view;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.permission.PermissionAdapter;
import com.huawei.scanner.util.AppUtil;

public class GalleryView extends RelativeLayout {
    private OnClickListener mClickListener = new OnClickListener() {
        public void onClick(View v) {
            // Permission is checked on every tap, so a grant made after inflation takes effect on
            // the next tap.
            if (PermissionAdapter.hasPermission(GalleryView.this.storagePermission, (ScannerActivity) GalleryView.this.mContext)) {
                AppUtil.goToGallery((ScannerActivity) GalleryView.this.mContext);
            } else {
                PermissionAdapter.requestPermissions(GalleryView.this.storagePermission, (ScannerActivity) GalleryView.this.mContext, 20000);
            }
        }
    };
    private Context mContext;
    private ImageView mGalleryView;
    private String[] storagePermission = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    public GalleryView(Context context) {
        super(context);
        this.mContext = context;
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mGalleryView = (ImageView) findViewById(R.id.gallery_button);
        this.mGalleryView.setOnClickListener(this.mClickListener);
        // The lock state is read only once, at inflation, and is not checked again later.
        KeyguardManager mKeyguardManager = (KeyguardManager) this.mContext.getSystemService("keyguard");
        boolean isLockScreen = mKeyguardManager.inKeyguardRestrictedInputMode();
        if (AppUtil.isSecurityLauncher((ScannerActivity) this.mContext) && isLockScreen) {
            this.mGalleryView.setImageResource(R.drawable.ic_scan_gallery_disable);
            // A disabled view does not deliver clicks, so mClickListener cannot run in this state.
            this.mGalleryView.setEnabled(false);
            return;
        }
        this.mGalleryView.setImageResource(R.drawable.btn_gallery_dr);
        this.mGalleryView.setEnabled(true);
    }
}
