/*
 * Shows a previously stored bitmap in a CropImageView so the user can crop it, then passes the
 * cropped result on to SweepResultActivity. The "isSecurityLauncher" intent extra decides which
 * BitmapUtil slot is used. Its getter supplies the source image in initViews, and its setter
 * receives the crop in handleClick. The same flag is forwarded to the next page. Cropping goes
 * ahead only when the network is connected and the LoadLibraryUtil support check passes.
 */
package com.huawei.scanner.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.basicmodule.activity.ContainerActivity;
import com.huawei.scanner.util.BitmapUtil;
import com.huawei.scanner.util.LoadLibraryUtil;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.util.TranslucentNavigationUtil;

/**
 * Crop page
 *
 */

public class CropImageActivity extends ContainerActivity {

    private RelativeLayout mButtonCrop;

    private RelativeLayout mButtonCropBack;

    private Bitmap mBitmapToCrop = null;

    private CropImageView mCropImageView;
    private HwToast mHwToast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature is requested before setContentView, because window features
        // must be set before the content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crop_page_layout);
        // initViews needs the inflated layout, since it looks up the buttons and the crop view by
        // id.
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Keep the crop rectangle inside the drawable bounds when resuming.
        mCropImageView.checkBound();
    }

    /**
     * The fullscreen flag and translucent navigation are set here, before the image is handed to
     * the crop view. As a result, the first layout pass that the view runs from onDraw sees the
     * final window mode.
     */
    private void initViews() {
        TranslucentNavigationUtil.setTranslucentNavigation(this, true);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mHwToast = new HwToast(this);
        // A launch without the extra defaults to false, so the ordinary BitmapUtil slot is used.
        if(getIntent().getBooleanExtra("isSecurityLauncher", false)){
            mBitmapToCrop = BitmapUtil.getBitmapSecurity();
        }else{
            mBitmapToCrop = BitmapUtil.getBitmap();
        }

        mButtonCrop = (RelativeLayout) findViewById(R.id.btn_crop);
        mButtonCropBack = (RelativeLayout) findViewById(R.id.btn_crop_back);

        Drawable mDrawable = new BitmapDrawable(mBitmapToCrop);
        mCropImageView = (CropImageView) findViewById(R.id.cropImage);
        // setDrawable makes the view recompute its image placement and initial crop rectangle on
        // its next draw.
        mCropImageView.setDrawable(mDrawable);

        mButtonCrop.setOnClickListener(onClickListener);
        mButtonCropBack.setOnClickListener(onClickListener);

    }

    /**
     * One listener serves both buttons and dispatches on the clicked view's id; any other id is
     * ignored.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_crop_back:
                    onBackPressed();
                    break;
                case R.id.btn_crop:
                    handleClick();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The checks run in order: with no connection only a tip is shown, and when the library check
     * fails nothing happens and the page stays open.
     */
    private void handleClick(){
        if(!NetworkUtil2.isNetworkConnected()){
            mHwToast.showTip(R.string.toast_shopping_network_no_connect_tips);
        } else if (LoadLibraryUtil.isZuoyebangLibSupported()) {
            // getCropImage returns null when the crop rectangle cannot be turned into a bitmap.
            Bitmap bitmapCrop = mCropImageView.getCropImage();
            // The crop is written back to the same slot the source came from, even when it is
            // null.
            if(getIntent().getBooleanExtra("isSecurityLauncher", false)){
                BitmapUtil.setBitmapSecurity(bitmapCrop);
            }else{
                BitmapUtil.setBitmap(bitmapCrop);
            }
            // On a null crop the activity stays on this page; otherwise it opens the result page
            // and finishes, so going back from the result page skips this one.
            if (bitmapCrop != null) {
                Log.d("Scan_CropImageActivity","onClick bitmapCrop width:" + bitmapCrop.getWidth() + "bitmapCrop height:" + bitmapCrop.getHeight());
                Intent intent = new Intent();
                intent.putExtra("isSecurityLauncher", getIntent().getBooleanExtra("isSecurityLauncher", false));
                intent.setClass(CropImageActivity.this, SweepResultActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

}
