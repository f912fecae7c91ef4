/*
 * A RelativeLayout that shows a screenshot scaled to fit the page and centres a highlight shield
 * child over that image. It forwards touches to the shield after shifting them into the image's
 * own coordinates. setRectRegion has to run before setPhotoView, because the scale step returns
 * early while the select rect is unset and leaves the image size at zero. refreshUserState turns
 * numeric states into particle or fade animations and passes them on to the shield.
 * startShoppingPage hides the selector and reports the commodity type to the registered listener.
 * Child views are looked up in onFinishInflate, so the other methods expect the page to be
 * inflated from a layout.
 */
package com.huawei.scanner.touch.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.touch.protocol.EmotionGSONResult;
import com.huawei.scanner.touch.ui.superior.SuperiorHighlightShield;
import com.huawei.scanner.touch.ui.superior.basal.BasalSelectLayout;
import com.huawei.scanner.touch.util.EmotionConfig;
import com.huawei.hitouch.hitouchcommon.common.util.ScreenUtil;
import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.util.CustomConfigurationUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.view.particular.ParticleHelper;

import java.util.ArrayList;

public class SuperiorPage extends RelativeLayout {
    private static final String TAG = "Scan_SuperiorPage";

    private SuperiorHighlightShield mHighlightShield;

    private BasalSelectLayout mSelectedLayout;

    private Rect mRectSelectView;

    private FrameLayout mMainLayout;

    private ImageView mPhotoView;

    private RelativeLayout mPhotoViewLayout;

    /**
     * Bitmap pixels per displayed pixel, taken as the larger of the two axis ratios so the whole
     * bitmap fits; it stays 0 until setPhotoView computes it.
     */
    private float mRatio = 0.0f;

    /**
     * Displayed image height after fitting, which is also the size given to the shield.
     */
    private int mImageHeight;

    private int mImageWidth;

    private int mInitHeight;

    private int mStatusBarHeight;

    /**
     * Scroll distance at which the photo layout reaches full opacity in scrollChanged; only the
     * two-argument constructor sets it.
     */
    private int mInitPositionY;

    private int widthPixels;

    private int mCollipsedHeight;

    /**
     * Horizontal offset of the centred image inside the page, subtracted from every touch x.
     */
    private int mPhotoMarginLeft;

    /**
     * Vertical offset of the centred image, subtracted from every touch y.
     */
    private int mPhotoMarginTop;

    private Context mContext;

    private SuperiorStateChangedListener mListener;

    public SuperiorPage(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * This is the constructor Android uses when inflating from XML, and it is the only one that
     * reads screen metrics; for example, screen height 2340, status bar 80 and collapsed height
     * 600 give mInitPositionY = 1660.
     */
    public SuperiorPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInitHeight = ScreenUtil.INSTANCE.getScreenHeightPixels(context);
        mStatusBarHeight = ScreenUtil.getStatusBarHeight(context);
        widthPixels = EmotionConfig.getSuperiorPageWidth(mContext);
        mCollipsedHeight = EmotionConfig.getBasalPageHeight(mContext);
        mInitPositionY = mInitHeight - mStatusBarHeight - mCollipsedHeight;
    }

    public SuperiorPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * 接口回调初始化
     *
     * @param listener 监听器
     */
    public void setStateChangedListener(final SuperiorStateChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        // The selector starts gone and the shield invisible; the shield is only shown again by
        // stopParticleAnimation.
        super.onFinishInflate();
        mPhotoViewLayout = findViewById(R.id.main_photo_view);
        mPhotoView = findViewById(R.id.commodity_photo_view);
        mHighlightShield = findViewById(R.id.highlight_shield);
        mMainLayout = findViewById(R.id.particle_Layout);
        mSelectedLayout = findViewById(R.id.emotion_selector);
        mSelectedLayout.setVisibility(GONE);
        mHighlightShield.setVisibility(INVISIBLE);
    }

    /**
     * 处理触摸事件
     *
     * @param event 触摸事件
     * @return 处理结果
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Mutates the event so the shield sees coordinates relative to the image's top-left; for
        // example, page width 1080 and image width 900 give a margin of 90, so a touch at x=300
        // becomes 210.
        event.setLocation(event.getX() - mPhotoMarginLeft, event.getY() - mPhotoMarginTop);
        return (mHighlightShield.touchEvent(event));
    }

    /**
     * 隐藏区域选择栏并通知商品类型被选中
     */
    public void startShoppingPage() {
        startHideTabletAlphaAnimation(mSelectedLayout, EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY);
    }

    /**
     * 初始化传递过来的图像显示
     *
     * @param screenshot 界面截图
     */
    public void setPhotoView(Bitmap screenshot) {
        // Returns early without changing the image or the layout when the view or the bitmap is
        // null.
        if (Logger.checkNull(TAG, mPhotoView) || Logger.checkNull(TAG, screenshot)) {
            return;
        }

        mPhotoView.setImageBitmap(screenshot);
        mPhotoView.setVisibility(VISIBLE);
        // The order matters: tanslateHeight sets mRatio and the image size, initHighLightRect
        // sizes the shield from them, and the margins below use the same size.
        tanslateHeight(screenshot);
        initHighLightRect();
        initTabletParam();
        // Centring margins; for example, page height 1920 and image height 1600 give a top margin
        // of 160.
        mPhotoMarginLeft = (widthPixels - mImageWidth) / 2;
        mPhotoMarginTop = (EmotionConfig.getSuperiorPageHeight(mContext) - mImageHeight) / 2;
    }

    private void initTabletParam() {
        RelativeLayout.LayoutParams para;
        para = (RelativeLayout.LayoutParams) mSelectedLayout.getLayoutParams();
        para.height = EmotionConfig.getBasalPageHeight(mContext);
        mSelectedLayout.setLayoutParams(para);
    }

    private void tanslateHeight(final Bitmap bm) {
        if (Logger.checkNull(TAG, bm)) {
            Logger.d(TAG, "The Screen shots is null!!!");
            return;
        }
        // Requires setRectRegion to have run; otherwise the ratio and size keep their previous
        // values, which are 0 at first.
        if (Logger.checkNull(TAG, mRectSelectView)) {
            Logger.d(TAG, "Rect Select View is not assigned!!!");
            return;
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        Logger.d(TAG, "Rect Select View width:" + width + " height:" + height);

        int widthPixels = EmotionConfig.getSuperiorPageWidth(mContext);
        int heightPixels = EmotionConfig.getSuperiorPageHeight(mContext);
        Logger.d(TAG, "Rect Select View widthPixels:" + widthPixels + " heightPixels:" + heightPixels);

        float ratioX = width * 1.0f / widthPixels;
        float ratioY = height * 1.0f / heightPixels;
        Logger.d(TAG, "Rect Select View ratioX:" + ratioX + " ratioY:" + ratioY);

        // For example, a 1080x2340 bitmap on a 1080x1920 page gives ratioX 1.0 and ratioY 1.21875;
        // the larger is chosen, so the image becomes 886x1920 and fits both axes.
        mRatio = ratioX > ratioY ? ratioX : ratioY;
        mImageHeight = (int) (height / mRatio);
        mImageWidth = (int) (width / mRatio);
        Logger.d(TAG, "Rect Select View mImageHeight:" + mImageHeight + " mImageWidth:" + mImageWidth);

        mPhotoView.setImageBitmap(bm);
    }

    private void initHighLightRect() {
        // The shield is sized to the displayed image and centred, which matches the margin
        // arithmetic in setPhotoView so shifted touch coordinates line up with it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImageWidth, mImageHeight);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        Logger.d(TAG, "Rect Select initHighLightRect:" + mImageHeight);
        Logger.d(TAG, "Rect Select initHighLightRect:" + mImageWidth);
        mHighlightShield.setLayoutParams(params);
        mHighlightShield.initHiTouchRectRegion(mRatio, mImageWidth, mImageHeight);
    }

    /**
     * 根据状态更新动画和高亮蒙版
     *
     * @param state 状态
     */
    public void refreshUserState(final int state) {
        // States 100, 10, 11 and 102 stop the particles, which also reveals the shield. State 101
        // starts them. States 2 and 3 are both forwarded as 2. State 0 fades the page out and 1
        // fades it in. State 5 is only forwarded, and any other value is ignored.
        switch (state) {
            case 100:
                stopParticleAnimation();
                mHighlightShield.refreshUserState(state);
                break;
            case 10:
            case 11:
                stopParticleAnimation();
                mHighlightShield.refreshUserState(state);
                break;
            case 102:
                stopParticleAnimation();
                mHighlightShield.refreshUserState(state);
                break;
            case 101:
                startParticleAnimation();
                mHighlightShield.refreshUserState(state);
                break;
            case 2:
            case 3:
                mHighlightShield.refreshUserState(2);
                break;
            case 0:
                startHideAlphaAnimation();
                mHighlightShield.refreshUserState(state);
                break;
            case 1:
                startShowAlphaAnimation();
                mHighlightShield.refreshUserState(state);
                break;
            case 5:
                mHighlightShield.refreshUserState(state);
                break;
            default:
                break;
        }
    }

    public boolean isOriginSelectState() {
        return (mSelectedLayout.getVisibility() == VISIBLE);
    }

    public void scrollChanged(final int y, EmotionGSONResult.EMOTION_TYPE type) {
        // Opacity grows linearly with y; for example, y=830 with mInitPositionY=1660 gives 0.5.
        float alpha = (float) y / (float) mInitPositionY;
        if (mPhotoViewLayout != null) {
            mPhotoViewLayout.setAlpha(alpha);
        }
    }

    private void startHideTabletAlphaAnimation(final View view, EmotionGSONResult.EMOTION_TYPE type) {
        Logger.i(TAG, "startHideTabletAlphaAnimation type is " + type);
        // alphaHidden runs only while the selector is visible, but the listener is notified either
        // way.
        if (isOriginSelectState()) {
            mSelectedLayout.alphaHidden();
        }
        if (!Logger.checkNull(TAG, mListener)) {
            mListener.onOptionsItemSelected(type);
        }
    }

    private void startHideAlphaAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        // The fill flags keep the end alpha once the 500 ms run finishes; a view animation does
        // not change the view's real visibility.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillBefore(true);

        this.startAnimation(alphaAnimation);
    }

    private void startShowAlphaAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillBefore(true);

        this.startAnimation(alphaAnimation);
    }

    private void startHightlightAnimation() {
        if (!Logger.checkNull(TAG, mHighlightShield)) {
            mHighlightShield.setVisibility(VISIBLE);
        }
    }

    public void startParticleAnimation() {
        // The particles run only when the particle layout exists and the configuration reports the
        // Chinese zone.
        if (mMainLayout == null || !CustomConfigurationUtil.isChineseZone()) {
            return;
        }
        int[] location = new int[2];
        mMainLayout.getLocationInWindow(location);
        // Reads mRectSelectView, so setRectRegion must have been called first.
        Logger.d(TAG,
                "initView left=" + mRectSelectView.left + ", right=" + mRectSelectView.right + ", top="
                        + mRectSelectView.top + ", bottom=" + mRectSelectView.bottom);
        // 用来展示粒子动画的矩形区域，单位为px
        Rect showRect = new Rect();
        // The particle area is the middle half of the real screen on each axis; for example,
        // 1080x2340 gives left 270, top 585, right 810 and bottom 1755.
        showRect.left = AppUtil.getRealScreenWidth(mContext) / 4;
        showRect.top = AppUtil.getRealScreenHeight(mContext) / 4;
        showRect.right = AppUtil.getRealScreenWidth(mContext) * 3 / 4;
        showRect.bottom = AppUtil.getRealScreenHeight(mContext) * 3 / 4;
        ParticleHelper.startSecParticleAnimation(showRect, mMainLayout, getContext());
    }

    /**
     * 停止粒子动画并显示高亮蒙版
     */
    public void stopParticleAnimation() {
        ParticleHelper.stopParticleAnimation();
        // Stopping the particles also makes the highlight shield visible.
        startHightlightAnimation();
    }

    /**
     * 重试矩形框的请求
     */
    public void retryRequestMission() {
        mHighlightShield.retryRequestMission();
    }

    /**
     * 按类型刷新矩形框状态
     *
     * @param type 枚举类型
     */
    public void refreshRectState(EmotionGSONResult.EMOTION_TYPE type) {
        mHighlightShield.refreshRectState(type);
    }

    /**
     * 刷新商品图片部分的矩形框显示
     *
     * @param rectImage 矩形
     */
    public void refreshRectImage(final Rect rectImage) {
        // Passes the displayed image size computed by setPhotoView, which is 0 before that call.
        mHighlightShield.updateCommodityRectImage(rectImage, mImageWidth, mImageHeight);
    }

    /**
     * 初始化矩形框的点坐标位置
     *
     * @param rectSelectView view的位置
     * @param rectSection   区域位置
     * @param rectImage     图标位置
     */
    public void setRectRegion(Rect rectSelectView, Rect rectSection, Rect rectImage) {
        // Stored so tanslateHeight and startParticleAnimation can see that the region has been
        // set.
        this.mRectSelectView = rectSelectView;
        mHighlightShield.initRectRegion(rectSelectView, rectSection, rectImage);
    }

    /**
     * 设置识别出的类型集合
     *
     * @param typeList 类型集合
     */
    public void setEmotionRecoType(ArrayList<EmotionGSONResult.EMOTION_TYPE> typeList) {
        mSelectedLayout.setEmotionRecoType(typeList);
    }

    /**
     * 设置图片尺寸大小
     *
     * @param width 宽
     * @param height 高
     */
    public void setCommodityBitmapSize(final int width, final int height) {
        mHighlightShield.setCommoditySize(width, height);
    }

    /**
     * 状态监听回调
     */
    public interface SuperiorStateChangedListener {
        void onOptionsItemSelected(EmotionGSONResult.EMOTION_TYPE type);
    }
}
