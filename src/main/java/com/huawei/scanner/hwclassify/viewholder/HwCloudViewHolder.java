/*
 * Shows a card from cloud data inside a FastView widget and handles taps on it. bind accepts a
 * HagCloudViewBean and stores its card, data, template and category. It then builds a cache record
 * with fixed values, rewrites the data to turn off card font scaling, and calls render. render
 * creates a render listener, a tap handler and a loader that serves the stored template as the
 * script, builds a session tied to the supplied activity, and hands the data to FastViewRegistry.
 * Taps reach CardMessageImpl, which tries a deep link, then a quick app URL, then a web URL, each
 * after a keyguard unlock. createView and setActivity must run before bind for a real render;
 * release tears down the view and listeners.
 */
package com.huawei.scanner.hwclassify.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.base.log.Logger;
import com.huawei.base.util.PackageNameKt;
import com.huawei.common.fastview.FastViewSession;
import com.huawei.fastengine.fastview.FastAppInfo;
import com.huawei.fastengine.fastview.FastView;
import com.huawei.fastengine.fastview.FastViewInstance;
import com.huawei.fastengine.fastview.ICardMessage;
import com.huawei.fastengine.fastview.JSBundleLoader;
import com.huawei.fastengine.fastview.RenderListener;
import com.huawei.fastengine.fastview.WidgetInfo;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil;
import com.huawei.scanner.classify.ClassifyLayoutId;
import com.huawei.scanner.classify.ClassifyLayoutResId;
import com.huawei.scanner.classify.ClassifyStringId;
import com.huawei.scanner.classify.ClassifyViewId;
import com.huawei.scanner.classify.engine.FastAppDialogListener;
import com.huawei.scanner.hag.card.CardCacheRecord;
import com.huawei.scanner.hag.card.QueryCard;
import com.huawei.scanner.commonutil.BackgroundExecutor;
import com.huawei.scanner.commonutil.IntentExtraUtils;
import com.huawei.scanner.commonutil.ScanConfig.ReportEventId;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.reporting.OpsReporter;
import com.huawei.scanner.reporting.ReportParams;
import com.huawei.scanner.keyguard.unlock.UnlockController;
import com.huawei.scanner.keyguard.engine.KeyguardEngine;
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper;
import com.huawei.scanner.hwclassify.bean.BaseViewBean;
import com.huawei.scanner.hwclassify.bean.CardDetailUrl;
import com.huawei.scanner.hwclassify.bean.HagCloudViewBean;
import org.koin.java.KoinJavaComponent;
import d.b.source.SourceTypeUtil;

import java.lang.ref.WeakReference;
import java.util.Optional;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class HwCloudViewHolder extends BaseViewHolder implements ActivitySuppliedHolder {
    /**
     * Session width used as-is, without density scaling, when the app context is on the main
     * screen.
     */
    private static final int DXD_WIDTH = 1148;

    /**
     * Base width scaled by display density on other screens; at density 3.0 the session gets 1080.
     */
    private static final int FAST_VIEW_DEFAULT_WIDTH = 360;

    private static final String TAG = "HwCloudViewHolder";

    /**
     * Render attempts allowed per holder; with 1, only the first call to render gets past the
     * counter check.
     */
    private static final int MAX_RENDER_TIME = 1;

    private static final String CARD_CUSTOM = "cardCustom";

    private static final String EXTEND_INFO = "extendInfo";

    private static final String FONT_SCALE = "fontScale";

    private static final boolean IS_NEED_LARGE_TEXT = false;

    /**
     * Static, so every holder shares it: onViewCreated writes it and the trace report on success
     * or exception reads it, so the latest view creation of any card wins.
     */
    private static Long sStartRenderTime = 0L;

    /**
     * Card JSON as bound, then replaced by setCardTextFontScale with its rewritten copy before
     * render reads it.
     */
    private String mCardData;

    private FastAppDialogListener mOnCardFirstClickListener;

    /**
     * Created again on each render; kept so resumeHandleCardMessage and release can reach it.
     */
    private CardMessageImpl mCardMessageListener;

    private RenderListener mRenderListener;

    /**
     * Filled with fixed values in bind; QueryAssertLoader.loadWidget reads its fields.
     */
    private CardCacheRecord mApp;

    private String mCardTemplate;

    /**
     * Counted against MAX_RENDER_TIME; nothing in this class resets it, including release.
     */
    private int mRenderTimes = 0;

    /**
     * Set through setActivity; without it render gets no session and taps have no activity to jump
     * from.
     */
    private WeakReference<Activity> activityReference;

    /**
     * Run after the base success reporting, from the listener created in render.
     */
    private Runnable mOnRenderSuccessListener;

    private QueryCard mCard;

    private String mCategory;

    private FastView mFastView;

    public HwCloudViewHolder() {
        mHolderName = TAG;
    }

    /**
     * Returns empty when no activity was supplied, when the activity has been collected, or when
     * it is not a LifecycleOwner. Render then passes a null session on.
     */
    private Optional<FastViewSession> createFastViewInstanceBean(FastView fastView, QueryAssertLoader loader,
        RenderListener listener) {
        // Worked case off the main screen: 360 at density 2.75 becomes (int) 990.0 = 990.
        int width = FAST_VIEW_DEFAULT_WIDTH;
        if (BaseAppUtil.isMainScreenForContext(BaseAppUtil.getAppContext())) {
            width = DXD_WIDTH;
        } else {
            float density = BaseAppUtil.getAppContext().getResources().getDisplayMetrics().density;
            width = (int) (width * density);
        }
        // The session takes the activity as its LifecycleOwner; any other activity type yields no
        // session.
        if (activityReference != null) {
            Activity activity = activityReference.get();
            if (activity instanceof LifecycleOwner) {
                FastViewSession fastViewSession =
                    new FastViewSession(fastView, BaseAppUtil.getAppContext(), (LifecycleOwner) activity, loader, listener,
                        mCardMessageListener, width);
                return Optional.of(fastViewSession);
            }
        }
        return Optional.empty();
    }

    /**
     * Wraps data as the value of a cardParams key, so {"a":1} becomes {"cardParams":{"a":1}}; data
     * that is not a JSON object gives empty, and render then passes null card info.
     */
    private Optional<String> mtCardJsonToStr(String cardParams) {
        Logger.logError(TAG, "do fastview start render");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cardParams", new JSONObject(cardParams));
            Logger.logDebug(TAG, "json" + jsonObject.toString());
            return Optional.ofNullable(jsonObject.toString());
        } catch (JSONException e) {
            Logger.logError(TAG, "parse image fail");
        }
        return Optional.empty();
    }

    /**
     * Loader that serves the card script from the template string held in memory; the path goes to
     * the base loader, whose mUri getScript checks.
     */
    private static class QueryAssertLoader extends JSBundleLoader {
        private CardCacheRecord mApp;

        private String mCardTemplate;

        private QueryCard mCard;

        QueryAssertLoader(String path, QueryCard card, CardCacheRecord app, String template) {
            super(path);
            mCard = card;
            mApp = app;
            mCardTemplate = template;
        }

        @Override
        public void execute(Runnable runnable) {
            // Loader work runs on the shared BackgroundExecutor from Koin; a rejected task is only
            // logged, so that step never runs.
            try {
                ((BackgroundExecutor) KoinJavaComponent.get(BackgroundExecutor.class)).execute(runnable);
            } catch (RejectedExecutionException reject) {
                Logger.logError("AssertLoader", "this task cannot be accepted for execution" + reject.getMessage());
            }
        }

        @Override
        public String getScript(WidgetInfo widgetInfo) {
            Logger.logInfo(TAG, "getScript");
            // Null when mUri is empty; otherwise the stored template, which may itself be null or
            // empty (only logged).
            String template = null;
            if (!TextUtils.isEmpty(mUri)) {
                template = mCardTemplate;
                if (TextUtils.isEmpty(template)) {
                    Logger.logError(TAG, "load stream file empty");
                }
                Logger.logDebug(TAG, "getScript: " + template);
            }
            return template;
        }

        @Override
        public WidgetInfo loadWidget() {
            // Name comes from the card, the rest from the cache record; long fields are cast to
            // int, so values past the int range wrap.
            WidgetInfo widgetInfo = new WidgetInfo();
            widgetInfo.setName(mCard.getName());
            widgetInfo.setId(mApp.getCardId());
            final FastAppInfo fastAppInfo = new FastAppInfo();
            fastAppInfo.setCertificate(mApp.getCardTemplateUrl());
            fastAppInfo.setIcon(mApp.getCardTemplate());
            fastAppInfo.setMinPlatformVersion((int) mApp.getExpireTime());
            fastAppInfo.setName(mApp.getCardId());
            fastAppInfo.setVersionCode((int) mApp.getCacheTime());
            fastAppInfo.setVersionName(mApp.getLocalPath());
            widgetInfo.setFastAppInfo(fastAppInfo);
            return widgetInfo;
        }
    }

    /**
     * Reports the trace with code -1 on exception and 0 on success; success also sends result
     * timing events.
     */
    private static class RenderListenerImpl implements RenderListener {
        @Override
        public void onException(FastViewInstance fastViewInstance, String errorCode, String errorMessage) {
            Logger.logInfo(TAG, "onException:" + errorCode + "," + errorMessage);
            OpsReporter.reportTrace(sStartRenderTime, -1);
        }

        @Override
        public void onRefreshSuccess(FastViewInstance fastViewInstance) {
            Logger.logInfo(TAG, "onRefreshSuccess");
        }

        @Override
        public void onRenderSuccess(FastViewInstance fastViewInstance) {
            // Time since the loading mark; loading at 1000 ms and success at 1800 ms gives 800.
            long resultTime = System.currentTimeMillis() - ReportParams.getLoadingTime();
            JSONObject map = ReportParams.buildResultParams(BasicReporter.getSourceName(), resultTime, "new", isLocked());
            BasicReporter.reportEventThrottled(BaseAppUtil.getAppContext(), ReportEventId.OBJECT_RESULT.getCode(), map);
            // The confidence event goes out only in pad mode or with reporting enabled, and never
            // in hitouch mode.
            if (BaseAppUtil.isPadMode() || BasicReporter.isReportEnabled()) {
                if (!BasicReporter.isHitouchMode()) {
                    JSONObject hiVoiceModeObjectResult = ReportParams.buildConfidenceParams(
                        BasicReporter.getSourceName(), resultTime, ReportParams.getName(), "null", "new");
                    BasicReporter.reportEventThrottled(BaseAppUtil.getAppContext(),
                        ReportEventId.HIVOICE_MODE_OBJECT_RESULT.getCode(), hiVoiceModeObjectResult);
                }
            }
            OpsReporter.reportTrace(sStartRenderTime, 0);
            Logger.logInfo(TAG, "onRenderSuccess");
        }

        @Override
        public void onRoute(FastViewInstance fastViewInstance, String route) {
            Logger.logInfo(TAG, "onRoute:" + route);
        }

        @Override
        public void onViewCreated(FastViewInstance fastViewInstance, View view) {
            Logger.logInfo(TAG, "onViewCreated");
            // Marks the render start in the shared static used by both trace reports.
            long startRenderTime = System.currentTimeMillis();
            sStartRenderTime = startRenderTime;
        }

        private boolean isLocked() {
            boolean isLocked = false;
            // Lock state comes from KeyguardEngine only inside the named package; anywhere else it
            // reports unlocked.
            if (PackageNameKt.isAppPackage(BaseAppUtil.getAppContext(), "com.huawei.scanner")) {
                KeyguardEngine unlockController = KoinJavaComponent.get(KeyguardEngine.class);
                isLocked = unlockController.isLocked();
            }
            return isLocked;
        }
    }

    public String getCategory() {
        return mCategory;
    }

    @Override
    public void setActivity(WeakReference<Activity> activityReference) {
        this.activityReference = activityReference;
    }

    /**
     * 卡片处理点击消息
     */
    public static class CardMessageImpl implements ICardMessage {
        /**
         * Compared with shopSign to choose which installed package a deep link needs.
         */
        private String category;

        private WeakReference<Activity> activityReference;

        /**
         * Tap payload stored while the fast app package is missing, for resumeHandleCardMessage to
         * replay.
         */
        private String cardUrlValue;

        private FastAppDialogListener cardFirstClickListener;

        /**
         * Kept until release, so the controller stays reachable while its unlock callback is
         * pending.
         */
        private UnlockController deepLinkKeyguardUnlockListener;

        private UnlockController quickAppKeyguardUnlockListener;

        public CardMessageImpl(String category, WeakReference<Activity> activityReference) {
            this.category = category;
            this.activityReference = activityReference;
        }

        @Override
        public void onCardMessage(FastViewInstance fastViewInstance, String cardUrlValue) {
            Logger.logDebug(TAG, "onCardMessage:" + cardUrlValue);
            // Without the fast app package the payload is stored and the install dialog shown
            // instead of navigating; with no listener set, the tap is only stored.
            if (!PackageManagerUtil.isAppAvailable(BaseAppUtil.getAppContext(), "com.huawei.fastapp")) {
                this.cardUrlValue = cardUrlValue;
                if (cardFirstClickListener != null) {
                    cardFirstClickListener.showTipInstallFastAppDialog();
                }
                return;
            }
            handleCardUrl(cardUrlValue);
        }

        private void setCardFirstClickListener(FastAppDialogListener listener) {
            this.cardFirstClickListener = listener;
        }

        private void handleCardUrl(String cardUrlValue) {
            if (TextUtils.isEmpty(cardUrlValue)) {
                Logger.logError(TAG, "onCardMessage cardUrlStr is empty");
                return;
            }
            // A parse failure leaves cardUrl null, but the click is reported first, so malformed
            // payloads still count as clicks.
            CardDetailUrl cardUrl = null;
            try {
                cardUrl = new Gson().fromJson(cardUrlValue, CardDetailUrl.class);
            } catch (JsonSyntaxException e) {
                Logger.logError(TAG, "onCardMessage JsonSyntaxException " + e.getMessage());
            }
            reportCardClick();
            if (cardUrl == null) {
                Logger.logError(TAG, "onCardMessage cardUrl is empty");
                return;
            }
            BaseAppUtil.markOverlayShown();
            startDeepLink(cardUrl);
        }

        private void startDeepLink(CardDetailUrl cardDetailUrl) {
            // Targets are tried in order: deep link, quick app, web URL. The first that applies
            // returns, and each jump waits for the keyguard unlock callback.
            Activity activity = activityReference.get();
            if (activity == null) {
                Logger.logError(TAG, "startDeepLink, activity is null");
                return;
            }
            if (cardDetailUrl.getDeepLink() != null && !TextUtils.isEmpty(cardDetailUrl.getDeepLink().getUrl())) {
                final String url = cardDetailUrl.getDeepLink().getUrl();
                // shopSign cards need one package and other categories another; if the needed one
                // is absent, control falls through to the quick app check.
                if ((TextUtils.equals(category, "shopSign")
                        && PackageManagerUtil.isAppAvailable(BaseAppUtil.getAppContext(), "com.sankuai.meituan"))
                        || (!TextUtils.equals(category, "shopSign")
                                && PackageManagerUtil.isAppAvailable(BaseAppUtil.getAppContext(), "com.baidu.searchbox"))) {
                    deepLinkKeyguardUnlockListener = KoinJavaComponent.get(UnlockController.class);
                    deepLinkKeyguardUnlockListener.unlockScreen(() -> {
                        startDeepLinkJump(url, activity, cardDetailUrl);
                    });
                    return;
                }
            }
            if (cardDetailUrl.getQuickApp() != null && !TextUtils.isEmpty(cardDetailUrl.getQuickApp().getUrl())
                    && PackageManagerUtil.isAppAvailable(BaseAppUtil.getAppContext(), "com.huawei.fastapp")) {
                Logger.logInfo(TAG, "start fast app");
                final String url = cardDetailUrl.getQuickApp().getUrl();
                quickAppKeyguardUnlockListener = KoinJavaComponent.get(UnlockController.class);
                quickAppKeyguardUnlockListener.unlockScreen(() -> {
                    quickAppJump(url, activity, cardDetailUrl);
                });
                return;
            }
            // Last fallback; with no web URL the tap does nothing further.
            if (!TextUtils.isEmpty(cardDetailUrl.getWebURL())) {
                jumpToBrowser(cardDetailUrl);
            }
        }

        private void startDeepLinkJump(String url, Activity activity, CardDetailUrl cardDetailUrl) {
            Logger.logInfo(TAG, "start deep link");
            jumpThirdAndShowFailToast(url, activity, cardDetailUrl);
        }

        private void quickAppJump(String url, Activity activity, CardDetailUrl cardDetailUrl) {
            jumpThirdAndShowFailToast(url, activity, cardDetailUrl);
        }

        private void jumpThirdAndShowFailToast(String url, Activity activity, CardDetailUrl webUrl) {
            // If the URL fails to open, the web URL is tried; without one a deduplicated failure
            // toast appears.
            if (!BaseAppUtil.openUrlInActivity(url, activity)) {
                if (!TextUtils.isEmpty(webUrl.getWebURL())) {
                    jumpToBrowser(webUrl);
                } else {
                    ((DedupToastHelper) KoinJavaComponent.get(DedupToastHelper.class)).showMessageRes(activity,
                            ClassifyStringId.resId);
                }
            }
        }

        private void jumpToBrowser(CardDetailUrl cardDetailUrl) {
            ((UnlockController) KoinJavaComponent.get(UnlockController.class)).unlockScreen(() -> {
                BaseAppUtil.openBrowserUrl(BaseAppUtil.getAppContext(), cardDetailUrl.getWebURL(), true);
            });
        }

        private void reportCardClick() {
            Activity activity = activityReference.get();
            // Stays empty when the activity is gone; otherwise the intent extra, defaulting to
            // NORMAL.
            String sourceKey = "";
            if (activity != null) {
                sourceKey = IntentExtraUtils.getStringExtraOrDefault(activity.getIntent(), "source_key", "NORMAL");
            }
            // Both branches send event 3019 with the same fields except the key for the source
            // (type or source) and the reporting call used.
            if (DeviceConfig.isOptbPreset()) {
                JSONObject map;
                try {
                    map = new JSONObject();
                    map.put("mode", BasicReporter.getSourceName());
                    map.put("type", ReportParams.getSource());
                    map.put("name", ReportParams.getName());
                    map.put("category", String.valueOf(ReportParams.getCategory()));
                    map.put("origin", SourceTypeUtil.toMajorSourceType(sourceKey));
                    BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 3019, map);
                } catch (JSONException jsonException) {
                    Logger.logInfo(TAG, "reportCardClick JSONException");
                }
            } else {
                try {
                    JSONObject map = new JSONObject();
                    map.put("mode", BasicReporter.getSourceName());
                    map.put("source", ReportParams.getSource());
                    map.put("name", ReportParams.getName());
                    map.put("category", String.valueOf(ReportParams.getCategory()));
                    map.put("origin", SourceTypeUtil.toMajorSourceType(sourceKey));
                    BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), 3019, map);
                } catch (JSONException jsonException) {
                    Logger.logInfo(TAG, "reportCardClick JSONException");
                }
            }
        }

        /**
         * Replays the stored payload; if none was stored, handleCardUrl logs and returns on the
         * empty value.
         */
        private void resumeHandleCardMessage() {
            handleCardUrl(cardUrlValue);
        }

        /**
         * Drops outside references; the activity reference is null afterwards.
         */
        public void release() {
            cardFirstClickListener = null;
            activityReference = null;
            deepLinkKeyguardUnlockListener = null;
            quickAppKeyguardUnlockListener = null;
        }
    }

    @Override
    protected void bind(BaseViewBean baseViewBean) {
        Logger.logInfo(TAG, "bind");
        // Other bean types are ignored: nothing is stored or rendered.
        if (baseViewBean instanceof HagCloudViewBean) {
            HagCloudViewBean viewBean = (HagCloudViewBean) baseViewBean;
            mCard = viewBean.getCard();
            mCardData = viewBean.getCardData();
            mCardTemplate = viewBean.getCardTemplate();
            mCategory = viewBean.getCategory();
            // A fresh record on each bind, with fixed values that loadWidget reads as widget id
            // and app info.
            mApp = new CardCacheRecord();
            mApp.setCardTemplate("1000000");
            // 卡片id
            mApp.setCardId("com.huawei.hag.card.demo");
            mApp.setLocalPath("1.0.1");
            mApp.setCacheTime(1L);
            // Must come before render, since render receives the rewritten mCardData.
            setCardTextFontScale();
            render(mCardData);

            // The report source is set after render starts.
            ReportParams.setSource(((HagCloudViewBean) baseViewBean).getServiceId());
        }
    }

    @Override
    public void createView() {
        Logger.logInfo(TAG, "createView");
        // Inflated without a parent, so layout params are built here: full width, wrapped height,
        // equal start and end margins from a dimension resource.
        mView = LayoutInflater.from(BaseAppUtil.getAppContext()).inflate(ClassifyLayoutResId.resId, null);
        mFastView = mView.findViewById(ClassifyViewId.resId);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = BaseAppUtil.getAppContext().getResources()
                .getDimensionPixelSize(ClassifyLayoutId.resId);
        layoutParams.setMarginStart(margin);
        layoutParams.setMarginEnd(margin);
        mView.setLayoutParams(layoutParams);
        mView.setBackground(null);
        mFastView.setBackground(null);
    }

    @Override
    public void release() {
        Logger.logInfo(TAG, "release");
        // Base cleanup runs first; mFastView goes to destroyView before it is nulled, and is null
        // there if createView never ran.
        super.release();
        if (mView instanceof RelativeLayout) {
            ((RelativeLayout) mView).removeAllViews();
        }
        mOnCardFirstClickListener = null;
        mView = null;

        com.huawei.common.fastview.FastViewRegistry.Companion.destroyView(mFastView);
        mFastView = null;
        activityReference = null;
        // The tap handler drops its activity and listeners, so later taps can't jump through it.
        if (mCardMessageListener != null) {
            mCardMessageListener.release();
        }
        mCardMessageListener = null;
    }

    public void render(String cardData) {
        // A card with a URL is required; that URL becomes the loader path.
        if (mCard == null || TextUtils.isEmpty(mCard.getUrl())) {
            Logger.logError(TAG, "rend card with null path");
            return;
        }
        if (mRenderTimes >= MAX_RENDER_TIME) {
            Logger.logInfo(TAG, "card render more than max times, ignore");
            return;
        }
        // Counted before the view check, so a call while mFastView is null still uses the single
        // allowed attempt.
        mRenderTimes++;
        if (mFastView == null) {
            return;
        }
        // Anonymous subclass keeps the base reporting and then runs the optional success callback.
        mRenderListener = new RenderListenerImpl() {
            @Override
            public void onRenderSuccess(FastViewInstance fastViewInstance) {
                super.onRenderSuccess(fastViewInstance);
                if (mOnRenderSuccessListener != null) {
                    mOnRenderSuccessListener.run();
                }
            }
        };
        // A new handler is made each render with the current category and activity; the
        // first-click listener must be set before render to reach it.
        mCardMessageListener = HwCloudViewHolderFetcher.getCardMessageImpl(mCategory, activityReference);
        mCardMessageListener.setCardFirstClickListener(mOnCardFirstClickListener);
        QueryAssertLoader loader = new QueryAssertLoader(mCard.getUrl(), mCard, mApp, mCardTemplate);
        // Null session when no LifecycleOwner activity is available.
        FastViewSession fastViewSession = createFastViewInstanceBean(mFastView, loader, mRenderListener).orElse(null);
        String cardInfo;
        // Empty data falls back to the card parameters as given; otherwise data is wrapped under
        // cardParams, and invalid JSON gives null.
        if (TextUtils.isEmpty(cardData)) {
            cardInfo = mCard.getParameters();
            Logger.logDebug(TAG, "parameter:" + cardInfo);
        } else {
            cardInfo = mtCardJsonToStr(cardData).orElse(null);
        }
        com.huawei.common.fastview.FastViewRegistry.Companion.renderView(mFastView, cardInfo, fastViewSession);
        Logger.logDebug(TAG, "render card:" + mCard.getUrl());
    }

    public void resumeHandleCardMessage() {
        // Does nothing before the first render has created a handler.
        if (mCardMessageListener != null) {
            mCardMessageListener.resumeHandleCardMessage();
        }
    }

    /**
     * 增加点击回调参数
     */
    public void setOnCardFirstClickListener(FastAppDialogListener listener) {
        mOnCardFirstClickListener = listener;
    }

    public void setOnRenderSuccessListener(Runnable onRenderSuccessListener) {
        mOnRenderSuccessListener = onRenderSuccessListener;
    }

    // 设置卡片的fontScale
    private void setCardTextFontScale() {
        // Sets extendInfo.cardCustom to {"fontScale":false}, replacing any cardCustom there;
        // {"extendInfo":{}} becomes {"extendInfo":{"cardCustom":{"fontScale":false}}}. Invalid
        // JSON or no extendInfo object leaves mCardData unchanged.
        Logger.logInfo(TAG, "setCardTextFontScale");
        try {
            Logger.logDebug(TAG, "before: " + mCardData);
            JSONObject cardObj = new JSONObject(mCardData);
            JSONObject extendInfo = cardObj.getJSONObject(EXTEND_INFO);
            JSONObject cardCustom = new JSONObject();
            cardCustom.put(FONT_SCALE, false);
            extendInfo.put(CARD_CUSTOM, cardCustom);
            mCardData = cardObj.toString();
            Logger.logDebug(TAG, "after: " + mCardData);
        } catch (JSONException e) {
            Logger.logError(TAG, "setCardTextFontScale error: " + e.getMessage());
        }
    }

}
