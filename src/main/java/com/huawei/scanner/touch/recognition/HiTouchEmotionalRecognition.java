/*
 * Drives a commodity-recognition screen: it builds the layered page views, gets a screenshot or a
 * cropped commodity bitmap, starts background request missions, and turns their results into
 * status codes that the EmotionalGroup view shows. Results from the missions come back through two
 * callback fields and are posted as messages to mHandler, whose what value is the code and whose
 * obj is the emotion type. Shared state includes the commodity bitmap, the URI string returned by
 * the first successful request, and the request start time. The first commodity request either
 * sends the bitmap through requestTaobao or launches an external app through startAmazon,
 * depending on the zone. Later requests reuse the stored URI.
 */
package com.huawei.scanner.touch.recognition;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.dialog.DialogUtils;
import com.huawei.scanner.dialog.SingleAlertCallBack;
import com.huawei.scanner.touch.manager.ScreenshotManager;
import com.huawei.scanner.touch.mission.CommodityPictureMission;
import com.huawei.scanner.touch.mission.CommodityRequestMission;
import com.huawei.scanner.touch.mission.IBackgroundCallback;
import com.huawei.scanner.touch.mission.ITaobaoResultCallback;
import com.huawei.scanner.touch.protocol.EmotionGSONResult;
import com.huawei.scanner.touch.ui.EmotionalGroup;
import com.huawei.scanner.touch.ui.ResolverDrawerLayout;
import com.huawei.scanner.touch.ui.SuperiorPage;
import com.huawei.scanner.touch.ui.superior.SuperiorHighlightShield;
import com.huawei.scanner.touch.ui.superior.basal.CommodityPage;
import com.huawei.scanner.touch.ui.web.CommodityWebView;
import com.huawei.scanner.touch.util.EmotionConfig;
import com.huawei.scanner.touch.util.EnviromentUtil;
import com.huawei.scanner.touch.util.ResourceUtil;
import com.huawei.scanner.touch.util.StringUtil;
import com.huawei.scanner.util.BitmapUtil;
import com.huawei.scanner.util.CustomConfigurationUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.util.PreferenceUtil;
import com.huawei.scanner.util.ReportToBigData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Works as the recognition view for the host activity, and as listener for the group's status-bar
 * changes and for mission starts on the highlight shield. The inherited mMainActivity, mContext
 * and mJobLimiter must be usable before initView runs.
 */
public class HiTouchEmotionalRecognition extends HiTouchRecognition implements EmotionalGroup.OnEmotionGroupStateChangedListener,
        SuperiorHighlightShield.OnMissionStartListener {
    private static final String TAG = "Scan_HiTouchEmotionalRecognition";

    /**
     * Set only by mCommodityShotsFetchCallback. processMission does nothing while it is null, and
     * destroy recycles it.
     */
    private Bitmap mCommodityBitmap;

    /**
     * Stays null until a request returns code 100, which stores its resultInfo here.
     * processMission then reloads from this string instead of starting a first mission.
     */
    private String mRequestBitmapUri;

    private EmotionalGroup mEmotionalGroup;

    private CommodityPage mCommodityPage;

    private SuperiorPage mSuperiorPage;

    private SuperiorHighlightShield mHighlightview;

    private ResolverDrawerLayout mBasalPage;

    private LayoutInflater mInflater;

    private View mEmotionalLayout;

    /**
     * Set just before each CommodityRequestMission is built, so the callback can report the
     * elapsed time of the latest request.
     */
    private long startRecTime = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (!Logger.checkNull(TAG, msg.arg1)) {
                        setStatusBarState(msg.arg1);
                    }
                    break;
                case 1:
                    // request timed out
                    Logger.i(TAG, "msg:1");
                    // A timeout is reported with the same code 11 that the request callback can
                    // return, so the group shows both cases the same way.
                    sendResultMessage(11, EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY);
                    break;
                default:
                    int msgType = msg.what;
                    // Dropped when either obj or the group is missing, for example after destroy
                    // has cleared mEmotionalGroup.
                    if (!Logger.checkNull(TAG, msg.obj) && !Logger.checkNull(TAG, mEmotionalGroup)) {
                        EmotionGSONResult.EMOTION_TYPE emotionType = (EmotionGSONResult.EMOTION_TYPE) msg.obj;
                        mEmotionalGroup.refreshUserState(msgType, emotionType);
                        Logger.i(TAG, "msg:" + EmotionConfig.getMsgInfo(msg.what) + "; type:" + emotionType);
                    }
                    break;
            }
        }
    };

    /**
     * Receives the commodity bitmap from the CommodityPictureMission started in
     * processEmotionInValid. A null result closes the activity. Otherwise the bitmap is stored and
     * sizes the shopping page.
     */
    IBackgroundCallback mCommodityShotsFetchCallback = new IBackgroundCallback() {
        @Override
        public <T> void onResultBack(int resultCode, Bitmap result) {
            if (result == null) {
                Logger.i(TAG, "onResultBack :  mCommodityBitmap is null!");
                mMainActivity.finish();
            } else {
                mCommodityBitmap = result;
                int commodityBitmapWidth = mCommodityBitmap.getWidth();
                int commodityBitmapHeight = mCommodityBitmap.getHeight();
                mSuperiorPage.setCommodityBitmapSize(commodityBitmapWidth, commodityBitmapHeight);
                mSuperiorPage.startShoppingPage();
                Logger.i(TAG, "onResultBack : " + commodityBitmapWidth + " height" + commodityBitmapHeight);
                // Either side under 200 px counts as too small. For example, 180x400 posts 102
                // right away. processMission repeats the same check before it sends any request.
                if (commodityBitmapWidth < 200
                        || commodityBitmapHeight < 200) {
                    sendResultMessage(102, EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY);
                }
            }
        }
    };

    /**
     * Handles each CommodityRequestMission result. It first reports the elapsed time and cancels
     * the pending timeout message 1, so a late answer and a timeout never both post a result.
     * Codes -1 and 10 both become 10. Other known codes pass through unchanged, and unknown codes
     * are ignored.
     */
    ITaobaoResultCallback mCommodityCallback = new ITaobaoResultCallback() {
        @Override
        public <T> void onResultBack(int resultCode, String resultInfo, Rect rectRegion) {
            Logger.i("CommodityRequestMission", "code:" + resultCode);
            if (!Logger.checkNull(TAG, mMainActivity)) {
                ReportToBigData.reportCommodityRecogStatus(mMainActivity.getImageMode(), System.currentTimeMillis() - startRecTime);
            }
            mHandler.removeMessages(1);
            switch (resultCode) {
                case -1:
                case 10:
                    sendResultMessage(10,
                            EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY);
                    break;
                case 11:
                    sendResultMessage(11,
                            EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY);
                    break;
                case 100:
                    if (!Logger.checkNull(TAG, mEmotionalGroup) && !Logger.checkNull(TAG, mBasalPage)) {
                        CommodityWebView commodityWebView = mBasalPage.getCommodityWebView();
                        // Clearing the web view history here makes a later back press close the
                        // basal page instead of moving back through pages from an earlier result.
                        commodityWebView.clearHistory();
                        // On the first expanded result, the highlight rectangle is refreshed only
                        // if EmotionConfig accepts it as valid. When the page is collapsed, the
                        // rectangle is refreshed only while no URI has been stored yet. In any
                        // other page state, no 100 is posted, but the URI is still saved below.
                        if (mEmotionalGroup.getEmotionRecoType() == EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY
                            && mBasalPage.getInitCollapsedFlag()) {
                            if (!Logger.checkNull(TAG, rectRegion) && EmotionConfig.isValidRect(rectRegion)) {
                                mSuperiorPage.refreshRectImage(rectRegion);
                            }
                            sendResultMessage(100,
                                    EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY);
                        } else if (mBasalPage.getCollipsedState()) {
                            if (Logger.checkNull(TAG, mRequestBitmapUri)
                                && mEmotionalGroup.getEmotionRecoType() == EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY) {
                                if (!Logger.checkNull(TAG, rectRegion)) {
                                    mSuperiorPage.refreshRectImage(rectRegion);
                                }
                            }
                            sendResultMessage(100,
                                    EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY);
                        }
                        // Saved after the branches above, so those branches still see the value
                        // from before this result when they check whether a URI is stored.
                        mRequestBitmapUri = resultInfo;
                    }
                    break;
                case 102:
                    sendResultMessage(102,
                            EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY);
                    break;
                case 1001:
                    sendResultMessage(1001,
                            EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY);
                    break;
                case 1002:
                    sendResultMessage(1002,
                            EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only passes the context to the base class. Views are built later, in initView.
     */
    public HiTouchEmotionalRecognition(Context context) {
        super(context);
    }

    @Override
    public View getRecognitionView() {
        return mEmotionalLayout;
    }

    @Override
    public void initView() {
        // Inflated without a parent, so the host attaches the view returned by getRecognitionView.
        mInflater = LayoutInflater.from(mContext);
        mEmotionalLayout = mInflater.inflate(R.layout.activity_emotional_layout, null);
        mEmotionalGroup = (EmotionalGroup) mEmotionalLayout.findViewById(R.id.emotion_group);
        mEmotionalGroup.setEmotionGroupStateChangedListener(this);
        mSuperiorPage = (SuperiorPage) mEmotionalLayout.findViewById(R.id.superior_content);
        mBasalPage = (ResolverDrawerLayout) mEmotionalLayout.findViewById(R.id.basal_content);
        mHighlightview = (SuperiorHighlightShield) mEmotionalLayout.findViewById(R.id.highlight_shield);
        mHighlightview.setOnViewGroupListener(this);
        // The commodity page comes from the basal drawer, so it must be created before
        // setupCancleIcon looks up its icon.
        mCommodityPage = mBasalPage.inflateViewPager(mContext);
        mCommodityPage.setActivity(mMainActivity);
        setupCancleIcon();
        initWindowFeature();
    }

    private void setupCancleIcon() {
        // If the layout has no view with this id, no close action is wired.
        ImageView collapsd = (ImageView) mCommodityPage.findViewById(R.id.icon);
        if (collapsd != null) {
            collapsd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMainActivity.finish();
                }
            });
        }
    }

    /**
     * Uses the same two colors that setStatusBarState applies for state 1.
     */
    private void initWindowFeature() {
        mMainActivity.getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.emotion_background));
        mMainActivity.getWindow().setNavigationBarColor(ResourceUtil.getColor(R.color.commodity_navi_background_color));
    }

    @Override
    public void initializeData(Intent intent) {
        if (!Logger.checkNull(TAG, intent)) {
            Bundle bundle = intent.getExtras();
            if (!Logger.checkNull(TAG, bundle)) {
                if (!bundle.containsKey("EMOTION_GSON_RESULT")) {
                    Logger.i(TAG, "No valid intent contained!");
                    processEmotionInValid(bundle);
                } else {
                    String rectStringInfo = bundle.getString("EMOTION_GSON_RESULT");
                    if (StringUtil.isEmptyString(rectStringInfo)) {
                        Logger.i(TAG, "No valid content contained!");
                        processEmotionInValid(bundle);
                    } else {
                        Logger.i(TAG, "rectString=" + rectStringInfo);
                        EmotionGSONResult emotionValidResult = EmotionConfig.getEmotionValidResult(rectStringInfo);
                        if (Logger.checkNull(TAG, emotionValidResult)) {
                            processEmotionInValid(bundle);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets up commodity mode on the full screenshot. The group gets a single-element type list,
     * the superior page shows the screenshot inside the centered rectangle, and a picture mission
     * is queued whose callback later fills mCommodityBitmap.
     */
    private void processEmotionInValid(Bundle bundle) {
        Bitmap screenBitmap = ScreenshotManager.getInstance(mContext).getScreenShotsBitmap();
        // Without a screenshot there is nothing to show, so the screen closes and no mission is
        // queued.
        if (screenBitmap == null) {
            mMainActivity.finish();
            return;
        }
        Rect imageViewRect = calculateIamgeViewSelectRect(screenBitmap);
        Logger.i(TAG, " processEmotionInValid:" + imageViewRect);
        ArrayList<EmotionGSONResult.EMOTION_TYPE> emotionGSONResultTypeList = new ArrayList<>(1);
        emotionGSONResultTypeList.add(EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY);
        mEmotionalGroup.setEmotionRecoType(emotionGSONResultTypeList);
        mSuperiorPage.setRectRegion(imageViewRect, null, imageViewRect);
        mSuperiorPage.setPhotoView(screenBitmap);
        CommodityPictureMission commodityPictureMission =
            new CommodityPictureMission(mContext, ScreenshotManager.getInstance(mContext).getScreenShotsBitmap(),
                mCommodityShotsFetchCallback);
        mJobLimiter.submit(commodityPictureMission, commodityPictureMission);
    }

    /**
     * Fits the bitmap inside the superior page, keeping its aspect ratio and centering it. The
     * larger of the two scale ratios decides the size. A null bitmap closes the activity and
     * returns null.
     */
    public Rect calculateIamgeViewSelectRect(Bitmap bm) {
        Rect mRectSelectView;
        if (Logger.checkNull(TAG, bm)) {
            Logger.d(TAG, "The Screen shots is null!!!");
            mMainActivity.finish();
            mRectSelectView = null;
        } else {
            int width = bm.getWidth();
            int height = bm.getHeight();
            Logger.d(TAG, "Rect Select View width:" + width + " View height:" + height);
            int widthPixels = EmotionConfig.getSuperiorPageWidth(mContext);
            int heightPixels = EmotionConfig.getSuperiorPageHeight(mContext);
            Logger.d(TAG, "Rect Select View widthPixels:" + widthPixels + " View heightPixels:" + heightPixels);
            float ratioX = (float) width / widthPixels;
            float ratioY = (float) height / heightPixels;
            Logger.d(TAG, "Rect Select View ratioX:" + ratioX + " View ratioY:" + ratioY);
            // fit the image inside the page, centered
            float ratio = ratioX > ratioY ? ratioX : ratioY;
            int mImageHeight = (int) (height / ratio);
            int mImageWidth = (int) (width / ratio);
            Logger.d(TAG, "Rect Select View mImageWidth:" + mImageWidth + " View mImageHeight:" + mImageHeight);
            // Each half size is rounded down by integer division, so an odd width or height leaves
            // the rectangle one pixel smaller than the scaled image.
            mRectSelectView = new Rect(widthPixels / 2 - mImageWidth / 2, heightPixels / 2 - mImageHeight / 2,
                widthPixels / 2 + mImageWidth / 2, heightPixels / 2 + mImageHeight / 2);
            Logger.d(TAG, "Rect Select View mRectSelectView:" + mRectSelectView.toString());
        }
        return mRectSelectView;
    }

    @Override
    public void onStatusbarChanged(int colorState) {
        if (!Logger.checkNull(TAG, mHandler)) {
            mHandler.removeMessages(0);
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = colorState;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * State 0 uses a white status bar and the dark navigation color in commodity mode, and the
     * dark status color for both bars in any other mode. State 1 always uses the dark pair. Other
     * values change nothing.
     */
    protected void setStatusBarState(int colorState) {
        int darkNavigationBarColor = ResourceUtil.getColor(R.color.commodity_navi_background_color);
        int darkStatsuBarColor = ResourceUtil.getColor(R.color.emotion_background);
        switch (colorState) {
            case 0:
                int whiteStatusbarColor = ResourceUtil.getColor(R.color.commodity_status_background_color);
                if (mEmotionalGroup.getEmotionRecoType() == EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY) {
                    mMainActivity.getWindow().setStatusBarColor(whiteStatusbarColor);
                } else {
                    mMainActivity.getWindow().setStatusBarColor(darkStatsuBarColor);
                }
                if (mEmotionalGroup.getEmotionRecoType() == EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY) {
                    mMainActivity.getWindow().setNavigationBarColor(darkNavigationBarColor);
                } else {
                    mMainActivity.getWindow().setNavigationBarColor(darkStatsuBarColor);
                }
                break;
            case 1:
                mMainActivity.getWindow().setStatusBarColor(darkStatsuBarColor);
                mMainActivity.getWindow().setNavigationBarColor(darkNavigationBarColor);
                break;
            default:
                break;
        }
    }

    @Override
    public void destroy() {
        // Cleared first so a queued status update or a pending 20-second timeout cannot run after
        // the views below are set to null.
        mHandler.removeCallbacksAndMessages(null);
        mHighlightview = null;
        mCommodityCallback = null;
        // The bitmap is recycled only if it was not recycled already, and it is then set to null
        // so processMission skips it.
        if (mCommodityBitmap != null && !mCommodityBitmap.isRecycled()) {
            mCommodityBitmap.recycle();
            mCommodityBitmap = null;
        }
        if (mSuperiorPage != null) {
            mSuperiorPage.removeAllViews();
            mSuperiorPage = null;
        }
        if (mBasalPage != null) {
            mBasalPage.removeAllViews();
            mBasalPage = null;
        }
        if (mEmotionalGroup != null) {
            mEmotionalGroup.removeAllViews();
            mEmotionalGroup = null;
        }
        // Runs after local cleanup, so the base class tears down its own state last.
        super.destroy();
    }

    @Override
    public boolean pressBack() {
        boolean isBack = mBasalPage.getCollipsedState() || (mBasalPage.getHideState());
        Logger.debugInfo(TAG, "pressBack: " + isBack);
        if (isBack) {
            // Whether the superior page is in its original selection state decides between the
            // activity's own exit work and a plain finish.
            if (mSuperiorPage.isOriginSelectState()) {
                Logger.d(TAG, "pressBack 0");
                mMainActivity.doHandleExitWork();
            } else {
                Logger.d(TAG, "pressBack 1");
                mMainActivity.finish();
            }
        } else if (mEmotionalGroup.getEmotionRecoType() == EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY) {
            CommodityWebView commodityWebView = mBasalPage.getCommodityWebView();
            boolean canGoBack = commodityWebView.canGoBack();
            Logger.i(TAG, "CommodityWebView press back, canGoback:" + canGoBack);
            if (canGoBack) {
                commodityWebView.goBack();
            } else if (commodityWebView.hasWindowFocus()) {
                collipsedBasalPage();
            }
        }
        return true;
    }

    private void collipsedBasalPage() {
        // Changes the state only if the drawer is not already collapsed, and then requests a
        // layout so the new state is drawn.
        if (!mBasalPage.getCollipsedState()) {
            mBasalPage.setCollapsed(true);
            mBasalPage.requestLayout();
        }
    }

    @Override
    public void onMissionStateChanged(Rect emotionRect, EmotionGSONResult.EMOTION_TYPE type) {
        if (Logger.checkNull(TAG, type) || Logger.checkNull(TAG, emotionRect)) {
            Logger.e(TAG, "Invalid type and Rect!");
        } else {
            Logger.i(TAG, "Request Mission Start Here, RectRegion:" + emotionRect.toShortString() + "; type:" + type);
            processMission(emotionRect, type);
        }
    }

    @Override
    public void onFrozenBasalPage(EmotionGSONResult.EMOTION_TYPE type) {
        // Only forwards code 5 with the given type to the group through the handler.
        sendResultMessage(5, type);
    }

    /**
     * Only the commodity type starts work, and only after the fetch callback has stored a bitmap.
     * A small bitmap gets 102. With no stored URI, the first mission is started. Otherwise a
     * reload request for the chosen rectangle is queued. The last two cases post 101 right after
     * submitting.
     */
    private void processMission(Rect emotionRect, EmotionGSONResult.EMOTION_TYPE type) {
        switch (type) {
            case EMOTION_COMMODITY:
                if (!Logger.checkNull(TAG, mCommodityBitmap)) {
                    if (mCommodityBitmap.getWidth() < 200
                            || mCommodityBitmap.getHeight() < 200) {
                        sendResultMessage(102, EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY);
                    } else if (Logger.checkNull(TAG, mRequestBitmapUri)) {
                        startFirstCommodityMission();
                        sendResultMessage(101, EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY);
                    } else {
                        Logger.i(TAG, "Reload Commodity Info!");
                        startRecTime = System.currentTimeMillis();
                        CommodityRequestMission commodityRequestMission = new CommodityRequestMission(mMainActivity,
                                mBasalPage.getCommodityWebView(), mRequestBitmapUri, emotionRect, mCommodityCallback);
                        // Arms the timeout before the mission is submitted. The request callback
                        // removes message 1 when an answer arrives.
                        mHandler.sendEmptyMessageDelayed(1,
                                20000L);
                        mJobLimiter.submit(commodityRequestMission, commodityRequestMission);
                        sendResultMessage(101, EmotionGSONResult.EMOTION_TYPE.EMOTION_COMMODITY);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void sendResultMessage(int sendMessageSign, Object sendMessageObj) {
        // Removing pending messages with the same code first means a repeated code is shown only
        // once, with its latest obj.
        if (!Logger.checkNull(TAG, mHandler)) {
            mHandler.removeMessages(sendMessageSign);
            Message msg = new Message();
            msg.what = sendMessageSign;
            msg.obj = sendMessageObj;
            mHandler.sendMessage(msg);
        }
    }

    private void startFirstCommodityMission() {
        // The zone check picks between requestTaobao, which sends the bitmap in an in-app request,
        // and startAmazon, which hands the image to another app.
        if (CustomConfigurationUtil.isChineseZone()) {
            startTaoBao();
        } else {
            startAmazon();
        }
    }

    private void startTaoBao() {
        requestTaobao();
    }

    private void requestTaobao() {
        // Uses the same timeout and limiter pattern as the reload path in processMission, but
        // sends mCommodityBitmap instead of the stored URI.
        startRecTime = System.currentTimeMillis();
        CommodityRequestMission commodityRequestMission = new CommodityRequestMission(mMainActivity,
                mBasalPage.getCommodityWebView(), mCommodityBitmap, mCommodityCallback);
        mHandler.sendEmptyMessageDelayed(1,
                20000L);
        mJobLimiter.submit(commodityRequestMission, commodityRequestMission);
    }

    /**
     * Takes the image from the gallery URI if BitmapUtil has one, otherwise from a file path
     * shared through FileProvider. If neither exists, the intent still carries a null stream.
     */
    private void startAmazon() {
        Uri amazonImageUri = null;
        if (BitmapUtil.getAmazonImageUri() != null) {
            amazonImageUri = BitmapUtil.getAmazonImageUri();
            Logger.d(TAG, "image from gallery");
        } else if (BitmapUtil.getAmazonImagePath() != null) {
            File imageFile = new File(BitmapUtil.getAmazonImagePath());
            amazonImageUri = FileProvider.getUriForFile(EnviromentUtil.getAppContext(), "com.huawei.hivision" +
                ".fileprovider", imageFile);
        } else {
            Logger.d(TAG, "image from snapshot");
            Logger.e(TAG, "No valid image!");
        }
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage("com.amazon.aa");
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, amazonImageUri);
        // setFlags replaces all flags and sets only read permission on the URI, so the receiving
        // app can open the shared content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When there is no network, or no activity can handle the intent, the screenshot bitmap is
        // released before the dialog appears.
        if (!NetworkUtil2.isNetworkConnected()) {
            BitmapUtil.relaseScreenShotsBitmap();
            DialogUtils.startNoNetworkDialog(mContext);
        } else {
            PackageManager packageManager = mContext.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (activities.size() < 1) {
                BitmapUtil.relaseScreenShotsBitmap();
                DialogUtils.startNoAmazonDialog(mContext);
            } else if (!PreferenceUtil.isUserAllowAmazon()) {
                // The first launch waits for the user to agree. Agreeing saves the
                // "user_allow_amazon" preference so later launches skip this dialog, and then
                // starts the intent with request code 3. Cancelling only releases the screenshot.
                SingleAlertCallBack alertcallBack = new SingleAlertCallBack(new SingleAlertCallBack.OnBtnClick() {
                    @Override
                    public void positiveBtnClick() {
                        PreferenceUtil.writeString("user_allow_amazon", "yes");
                        mMainActivity.startActivityForResult(intent, 3);
                    }

                    @Override
                    public void cancelBtnClick() {
                        BitmapUtil.relaseScreenShotsBitmap();
                    }
                });
                DialogUtils.startRemindDialog(mContext, alertcallBack);
            } else {
                Logger.i(TAG, "start amazon, intent=" + intent);
                mMainActivity.startActivityForResult(intent, 3);
            }
        }
    }

    @Override
    public void onPageChange(boolean isFullScreen) {
        Logger.i(TAG, "onPageChange isFullScreen:" + isFullScreen);
        if (isFullScreen) {
            mMainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            mMainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
