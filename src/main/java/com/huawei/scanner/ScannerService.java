/*
 * Handles scan requests that other apps send as Messenger messages. It checks the request intent,
 * decodes the image its data uri points to, and then either runs a QR code scan on it or, for
 * screenshot requests, hands it to the scanner activity. ServiceHandler dispatches the messages:
 * handleIntentMessage validates with checkIntent and passes accepted intents through
 * handleScanIntent to doScan, while a separate message code starts a permission check whose
 * callbacks forward the stored message. Only one scan runs at a time: doScan sets isScanning, and
 * it is cleared by doScan's failure branches, by the screenshot path after it replies, or by the
 * event bus consumers. An intent that arrives during a scan is cloned into pendingIntent, and the
 * consumers scan it after clearing the flag.
 */
package com.huawei.scanner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleService;

import com.alibaba.android.arouter.launcher.ARouter;
import com.huawei.base.log.Logger;
import com.huawei.hitouch.sheetuikit.KoinActivity;
import com.huawei.scanner.basicmodule.activity.ActivityContainer;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.activity.OrientationController2;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;
import com.huawei.scanner.common.permission.PermissionController;
import com.huawei.scanner.common.permission.PermissionInterceptor;
import com.huawei.scanner.common.permission.PermissionRouteInfo;
import com.huawei.scanner.common.permission.SkipMode;
import com.huawei.scanner.hivisioncommon.settings.RxEventBus;
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager;
import com.huawei.scanner.hivisioncommon.mode.ScreenModeMapper;
import com.huawei.scanner.qrcodemodule.QrCodeStyleResourceIds;
import com.huawei.scanner.qrcodemodule.bean.QrCodeRawInfo;
import com.huawei.scanner.qrcodemodule.view2.ResultNavigator;
import com.huawei.scanner.qrcodemodule.presenter.actions.AlipayCodeUtil;
import com.huawei.scanner.qrcodemodule.qrcode.view.QrCodePreviewPresenter;
import com.huawei.scanner.qrcodemodule.result.IntentQrCodeGetter;
import com.huawei.scanner.qrcodemodule.result.ResultMapper;
import com.huawei.scanner.bytepool.BitmapHolder;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.common2.ProductUtils;
import com.huawei.scanner.common.util.camera.CameraPreviewSizes;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.commonutil.IntentExtraUtils;
import com.huawei.scanner.fusion.FusionStatusRefresher;

import kotlin.Unit;

import io.reactivex.rxjava3.functions.Consumer;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;
import org.koin.core.scope.Scope;

/**
 * 处理外部应用通过 Messenger 发来的扫码请求的服务
 *
 */
public class ScannerService extends LifecycleService implements PermissionRouteInfo {
    private static final String TAG = "ScannerService";

    /**
     * 扫描线程
     */
    private HandlerThread scanThread;

    /**
     * 项目架构使用 EventBus 交互事件
     */
    private RxEventBus eventSubject;

    /**
     * 标识当前是否正在处理ipc调用传递过来的intent
     */
    private boolean isScanning = false;

    /**
     * 扫描进行中时收到的待处理 Intent
     */
    private Intent pendingIntent = null;

    /**
     * Guards isScanning; every read and write of that flag after construction happens inside a
     * block on this lock.
     */
    private final Object scanLock = new Object();

    /**
     * Built in the constructor around ServiceHandler, and onBind hands out its binder, so every
     * client's requests reach that one handler.
     */
    private Messenger messenger;

    /**
     * Set only by startPermissionCheck and read by handlePendingMessage, which never clears it, so
     * each later callback forwards the same message again.
     */
    private Message pendingMessage = null;

    /**
     * Resolved through Koin with this service as the parameter; doScan asks it to refresh all
     * switch states before each scan.
     */
    private final FusionStatusRefresher switchManager = (FusionStatusRefresher) KoinJavaComponent.get(
            FusionStatusRefresher.class, null, () -> ParametersHolderKt.parametersOf(this));

    /**
     * Receives the stored message's obj whenever a permission callback fires.
     */
    private final IntentQrCodeGetter qrCodeService =
            (IntentQrCodeGetter) KoinJavaComponent.get(IntentQrCodeGetter.class);

    private final PermissionInterceptor permissionService =
            (PermissionInterceptor) KoinJavaComponent.get(PermissionInterceptor.class);

    /**
     * Resolved with this service as the parameter; startPermissionCheck registers the same
     * forwarding callback for denial, grant and the check result, so the stored message is
     * forwarded whatever the outcome.
     */
    private final PermissionController permissionChecker = (PermissionController) KoinJavaComponent.get(
            PermissionController.class, null, () -> ParametersHolderKt.parametersOf(this));

    /**
     * The handler is created without an explicit looper, so it uses the looper of the thread
     * constructing the service and processes messages one at a time there.
     */
    public ScannerService() {
        messenger = new Messenger(new ServiceHandler(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // super.onBind lets LifecycleService dispatch its lifecycle event; the theme is set before
        // the binder is returned, so it is in place before any request is handled.
        super.onBind(intent);
        setTheme(QrCodeStyleResourceIds.resourceId);
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        // The scan thread exists only if handleScanIntent has run at least once.
        super.onDestroy();
        if (scanThread != null) {
            scanThread.quit();
        }
    }

    /**
     * Routes messages by their what code: two codes go to intent handling, one goes to the
     * permission check, and any other code is left to the base Handler.
     */
    private class ServiceHandler extends Handler {
        private Context context;

        ServiceHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                case 10001:
                    handleIntentMessage(msg);
                    break;
                case 20000:
                    startPermissionCheck(msg);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        private void handleIntentMessage(Message msg) {
            //访问msg.obj的时候一定要注意不要让msg被复用
            Logger.logDebug(TAG, "Received message:" + msg.obj);
            // A message without an Intent in obj is logged and dropped with no reply to the
            // caller.
            if (!(msg.obj instanceof Intent)) {
                Logger.logError(TAG, "msg has no intent");
                return;
            }

            Intent intent = (Intent) msg.obj;
            if (!checkIntent(intent)) {
                return;
            }
            // While a scan runs, the request is cloned into pendingIntent instead of being
            // started; only one request is queued, so a newer request replaces an older one.
            synchronized (scanLock) {
                if (isScanning) {
                    //保存为pending
                    if (intent instanceof Intent) {
                        pendingIntent = (Intent) intent.clone();
                        Logger.logError(TAG, "handleMessage scan is doing and return");
                    }
                    return;
                }
            }
            // OrientationController2 is primed with the current orientation before each accepted
            // request.
            Configuration config = getResources().getConfiguration();
            if (config != null) {
                Logger.logInfo(TAG, "landscape?" + (config.orientation == Configuration.ORIENTATION_LANDSCAPE));
                OrientationController2.initOrientation(config.orientation, null);
            }

            handleScanIntent(intent);
        }

        /**
         * Returns true only for intents with a PackageName extra, extras, a ResultReceiver and a
         * data uri. When DeviceConfig.isOptbWithoutAbility holds, it always returns false; for
         * callers outside the gallery packages it first opens the scanner activity and replies.
         */
        private boolean checkIntent(Intent intent) {
            if (intent == null || IntentExtraUtils.getStringExtra(intent, "PackageName") == null) {
                Logger.logError(TAG, "intent is null or without packageName");
                return false;
            }

            Bundle extras = intent.getExtras();
            if (extras == null) {
                Logger.logError(TAG, "intent has no extras");
                return false;
            }

            // Runs before getParcelable, so parcelables in the caller's bundle are unmarshalled
            // with this app's class loader.
            setClassLoaderFromPackage(intent, extras);

            ResultReceiver receiver = extras.getParcelable("ResultReceiver");
            Uri uri = intent.getData();
            if (receiver == null || uri == null) {
                Logger.logError(TAG, "intent without receiver or path");
                return false;
            }
            if (DeviceConfig.isOptbWithoutAbility()) {
                Logger.logInfo(TAG, "apk incompatible with rom , ability not available");
                String packageName = IntentExtraUtils.getStringExtra(intent, "PackageName");
                if (!isGalleryPackage(packageName)) {
                    // withFlags(0) clears earlier flags; NEW_TASK is needed because the activity
                    // is started from a service, not from an activity.
                    ARouter.getInstance().build("/HiVisionApp/Scanner").withFlags(0)
                            .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
                    // Replies with the caller's own RequestCode as the result code, or -1 when
                    // that extra is absent, and with no bundle.
                    receiver.send(IntentExtraUtils.getIntExtra(intent, "RequestCode", -1), null);
                    Logger.logInfo(TAG, "start ScannerActivity and send message");
                }
                return false;
            }
            return true;
        }

        /**
         * 为参数集合设置本应用的类加载器
         *
         * @param intent 传递的 Intent
         * @param extras 参数集合
         */
        private void setClassLoaderFromPackage(Intent intent, Bundle extras) {
            extras.setClassLoader(context.getClassLoader());
        }
    }

    /**
     * 检测权限，结果回调后处理暂存的消息
     *
     * @param msg 消息体
     */
    private void startPermissionCheck(Message msg) {
        // Message.obtain copies the message because the original is recycled once handleMessage
        // returns.
        pendingMessage = Message.obtain(msg);
        permissionChecker.onPermissionDenied(() -> handlePendingMessage());

        permissionChecker.onPermissionGranted(() -> handlePendingMessage());
        permissionChecker.checkPermission(() -> handlePendingMessage());

        // The interceptor receives this service as PermissionRouteInfo, whose getters at the end
        // of the class supply the context, settings flag, route path and routing intent.
        permissionService.shouldIntercept(permissionChecker, new SkipMode(false, false, true), this, new Intent());
    }

    /**
     * 收到权限结果的回调
     *
     * @return 返回
     */
    private Unit handlePendingMessage() {
        // Returns Unit because the callbacks are Kotlin function types; it does nothing until a
        // permission message has been stored.
        if (pendingMessage != null) {
            qrCodeService.handleCameraIntent(this, pendingMessage.obj, qrCodePresenter);
        }
        return Unit.INSTANCE;
    }

    /**
     * On first use, lazily creates the event bus with its two subscribers and the scan thread,
     * then starts the scan.
     */
    private void handleScanIntent(Intent intent) {
        if (eventSubject == null) {
            eventSubject = new RxEventBus();
            // Intent events carry a finished result to ResultIntentConsumer, and String events
            // carry failure types to ScanImageFailedConsumer. The same bus instance is later given
            // to the presenter built in startQrCodeScan.
            eventSubject.addDisposable(eventSubject.toFlowable(Intent.class).subscribe(new ResultIntentConsumer()));
            eventSubject.addDisposable(eventSubject.toFlowable(String.class).subscribe(new ScanImageFailedConsumer()));
        }
        if (scanThread == null) {
            scanThread = new HandlerThread("ScanThread");
            scanThread.start();
        }
        Logger.logDebug(TAG, "onHandleIntent and thread is:" + Thread.currentThread().getId());
        doScan(intent);
    }

    /**
     * Created once by startQrCodeScan with the event bus and reused for every later scan.
     */
    private ResultNavigator qrCodePresenter;

    /**
     * Marks the scan as running before any other work, so a second call returns at once until the
     * flag is cleared. Code 90000 takes the screenshot path. Every other code is scaled as needed
     * and given to the QR presenter, and the flag stays set after that call returns.
     */
    private void doScan(Intent intent) {
        Bundle extras;
        synchronized (scanLock) {
            if (isScanning) {
                Logger.logDebug(TAG, "realDoScan scan is doing and return:");
                return;
            }
            isScanning = true;
            extras = intent.getExtras();
        }

        // isValidIntent adds an authority check that checkIntent does not make, so a uri from an
        // unlisted provider is rejected here, with the flag cleared and no reply.
        if (!isValidIntent(intent)) {
            Logger.logError(TAG, "should never be here, something already wrong");
            synchronized (scanLock) {
                isScanning = false;
            }
            return;
        }
        Logger.logInfo(TAG, "authority is ok!");
        //执行全局开关一次刷新
        switchManager.refreshAllSwitchStatus();

        ResultReceiver receiver = null;
        // 清空待处理的 Intent
        pendingIntent = null;
        int requestCode = -1;
        // The RequestCodeHitouchClick extra defaults to 0 when absent, which sends
        // configureRequestSource to its else branch.
        if (extras != null) {
            receiver = extras.getParcelable("ResultReceiver");
            // 获取调用方传递过来的requestCode
            requestCode = extras.getInt("RequestCode", -1);
            // 获取hiTouch模拟点击
            configureRequestSource(extras.getInt("RequestCodeHitouchClick"),
                    extras.getInt("chipType"));
        }

        updateGalleryFlag(intent);

        // When this returns null, decodeIntentBitmap has already replied and cleared the flag.
        Bitmap bitmap = decodeIntentBitmap(intent, receiver);
        if (bitmap == null) {
            return;
        }

        // Screenshot requests skip the size limit and the QR scan entirely.
        if (requestCode == 90000) {
            handleScreenShotRequest(extras, receiver, bitmap);
            Logger.logInfo(TAG, "do screen shot process return");
            return;
        }

        startQrCodeScan(receiver, requestCode, scaleBitmapIfNeeded(requestCode, bitmap));
    }

    /**
     * 刷新是否来自图库
     *
     * @param intent IPC intent
     */
    private void updateGalleryFlag(Intent intent) {
        // Records in a static flag whether the caller is a gallery package; every scan overwrites
        // it.
        if (isGalleryPackage(IntentExtraUtils.getStringExtra(intent, "PackageName"))) {
            AlipayCodeUtil.setFromGallery(true);
        } else {
            AlipayCodeUtil.setFromGallery(false);
        }
    }

    /**
     * When BitmapUtil reports the decoded bitmap as empty, the request ends: result code 100 with
     * no bundle goes to the receiver, if any, and isScanning is cleared before null is returned.
     */
    private Bitmap decodeIntentBitmap(Intent intent, ResultReceiver receiver) {
        Uri uri = intent != null ? intent.getData() : null;
        Bitmap bitmap = BitmapUtil.decodeFile(uri);
        if (BitmapUtil.isEmptyBitmap(bitmap)) {
            Logger.logError(TAG, "bitmap should not be null");
            if (receiver != null) {
                receiver.send(100, null);
            }
            synchronized (scanLock) {
                isScanning = false;
            }
            return null;
        }
        return bitmap;
    }

    /**
     * 除请求码 121 外，超过预览尺寸的图片按边长缩小
     */
    private Bitmap scaleBitmapIfNeeded(int requestCode, Bitmap bitmap) {
        // Width and height are checked separately against the full-HD preview size, so exceeding
        // either one triggers the resize; a bitmap within both limits is returned as is.
        if (requestCode != 121) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > CameraPreviewSizes.FULL_HD_SIZE.getWidth() || height > CameraPreviewSizes.FULL_HD_SIZE.getHeight()) {
                bitmap = BitmapUtil.resizeDownBySideLength(bitmap, CameraPreviewSizes.FULL_HD_SIZE.getWidth(),
                        CameraPreviewSizes.FULL_HD_SIZE.getHeight(), true);
            }
        }
        return bitmap;
    }

    /**
     * requestMode comes from the RequestCodeHitouchClick extra: 122 and 123 each set their own
     * source string on the ResultMapper, and any other value, including the default 0, calls
     * setHitouch(false). chipType is stored in every case.
     */
    private void configureRequestSource(int requestMode, int chipType) {
        ResultMapper presenter = (ResultMapper) KoinJavaComponent.get(ResultMapper.class);
        if (requestMode == 122) {
            presenter.setSource("hitouch1");
        } else if (requestMode == 123) {
            presenter.setSource("hitouch");
        } else {
            presenter.setHitouch(false);
        }
        presenter.setChipType(chipType);
    }

    private void startQrCodeScan(ResultReceiver receiver, int requestCode, Bitmap bitmap) {
        BitmapHolder bitmapHolder = new BitmapHolder(3, bitmap);
        // The presenter and the result mapping are set up only on the first QR scan; later scans
        // reuse both.
        if (qrCodePresenter == null) {
            qrCodePresenter = new QrCodePreviewPresenter(eventSubject);
            // 初始化结果映射
            ((ResultMapper) KoinJavaComponent.get(ResultMapper.class)).initMapping();
        }
        // Nothing here clears isScanning; on this path the bus consumers clear it.
        qrCodePresenter.jumpToResult(this,
                new QrCodeRawInfo(bitmapHolder, receiver, requestCode, true, false, null));
    }

    private void handleScreenShotRequest(Bundle extra, ResultReceiver receiver, Bitmap bitmap) {
        if (extra == null) {
            Logger.logError(TAG, "handleScreenShotRec: bundle is null");
            return;
        }
        String requestMode = IntentExtraUtils.getStringWithDefault(extra, "ScannerMode", "");
        int targetLanguage = extra.getInt("TargetLanguage", -1);
        Logger.logInfo(TAG, "requestMode:" + requestMode + " targetLanguage:" + targetLanguage);
        // Values of 1 and above are shifted down by one, so 3 becomes 2 and 1 becomes 0; 0 and the
        // default -1 pass through unchanged.
        if (targetLanguage >= 1) {
            targetLanguage = targetLanguage - 1;
        }
        Bundle bundle = new Bundle();
        String mode = ScreenModeMapper.mapScreenToMode(requestMode);
        // An unmapped mode replies with code 100 and an empty bundle, then clears the flag.
        if (TextUtils.isEmpty(mode)) {
            Logger.logError(TAG, "should never be here, wrong requestMode");
            if (receiver != null) {
                receiver.send(100, bundle);
            }
            synchronized (scanLock) {
                isScanning = false;
            }
            return;
        }
        // The caller gets code 90001, and the flag is cleared before navigation, so the screenshot
        // path does not hold the scan slot while the scanner activity opens.
        if (receiver != null) {
            receiver.send(90001, bundle);
        }
        synchronized (scanLock) {
            isScanning = false;
        }
        // Other tracked activities are closed before the bitmap is published and the scanner route
        // is opened.
        finishOtherActivity();
        processScreenshot(extra, requestMode, BitmapUtil.adaptToLandscape(bitmap), targetLanguage);
    }

    private void processScreenshot(Bundle extra, String requestMode, Bitmap newBitmap, int targetLanguage) {
        // Only normal_screen gets black padding; the bitmap is passed on through BitmapUtil's
        // static setter rather than through the route's extras.
        if (TextUtils.equals("normal_screen", requestMode)) {
            BitmapUtil.setBitmap(BitmapUtil.addBlackPadding(newBitmap));
        } else {
            BitmapUtil.setBitmap(newBitmap);
        }
        if (extra.getBoolean("is_from_touch_button")) {
            Logger.logInfo(TAG, "is from touch button");
            BasicReporter.setHitouchMode(true);
        } else {
            Logger.logInfo(TAG, "is not from touch button");
        }
        // The mode name is mapped again from the raw string, while the route itself receives the
        // raw string.
        ModeNameManager.setCurrentModeName(ScreenModeMapper.mapScreenToMode(requestMode));
        BasicReporter.setReportEnabled(true);
        BaseAppUtil.setPadMode(false);
        navigateToScanner(requestMode, targetLanguage);
    }

    private void finishOtherActivity() {
        // Each tracked KoinActivity has its Koin scope closed before the container finishes the
        // other activities.
        ActivityContainer.getInstance().getActivities().forEach(activity -> {
            if (activity instanceof KoinActivity) {
                ((KoinActivity) activity).getKoinScope().close();
            }
        });
        ActivityContainer.getInstance().finishOtherActivities();
    }

    private void navigateToScanner(String requestMode, int targetLanguage) {
        launchScannerRoute(requestMode, targetLanguage);
    }

    private void launchScannerRoute(String requestMode, int targetLanguage) {
        // The route carries the raw ScannerMode string and the already shifted language index;
        // NEW_TASK is required because the start comes from a service.
        ARouter.getInstance().build("/HiVisionApp/Scanner").withFlags(0).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withString("ScannerMode", requestMode)
                .withInt("TargetLanguage", targetLanguage).navigation();
    }

    private boolean isGalleryPackage(String packageName) {
        // Which photos package is accepted depends on the ProductUtils brand check; the stock
        // gallery package is accepted in both cases, and a null name matches neither.
        String photosPackage = ProductUtils.isHonorBrand() ? "com.hihonor.photos" : "com.huawei.photos";
        return photosPackage.equals(packageName)
                || "com.android.gallery3d".equals(packageName);
    }

    /**
     * Repeats checkIntent's extras, uri and receiver checks and also accepts only uris from two
     * provider authorities; any other authority fails.
     */
    private boolean isValidIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            Logger.logError(TAG, "intent has no extras");
            return false;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            Logger.logError(TAG, "uri is null!");
            return false;
        }
        ResultReceiver receiver = extras.getParcelable("ResultReceiver");
        if (receiver == null) {
            Logger.logError(TAG, "receiver is null!");
            return false;
        }
        String authority = uri.getAuthority();
        if ("com.android.gallery3d.provider".equals(authority)
                || "com.huawei.hitouch.provider".equals(authority)) {
            return true;
        }
        Logger.logError(TAG, "authority error");
        return false;

    }

    /**
     * Both failure types are handled the same way: the flag is cleared, and if a request is queued
     * it is scanned next. Any other string is ignored.
     */
    private class ScanImageFailedConsumer implements Consumer<String> {
        @Override
        public void accept(String type) {
            if ("SCAN_3RD_IMAGE_FAILED".equals(type)) {
                Logger.logDebug(TAG, "SCAN_3RD_IMAGE_FAILED_EVENT Scan image failed");
                synchronized (scanLock) {
                    if (pendingIntent != null) {
                        isScanning = false;
                    } else {
                        isScanning = false;
                        return;
                    }
                }
                doScan(pendingIntent);
            } else if ("NORMAL_SCAN_3RD_IMAGE_FAILED_EVENT".equals(type)) {
                Logger.logDebug(TAG, "NORMAL_SCAN_3RD_IMAGE_FAILED_EVENT Scan image failed");
                synchronized (scanLock) {
                    if (pendingIntent != null) {
                        isScanning = false;
                    } else {
                        isScanning = false;
                        return;
                    }
                }
                doScan(pendingIntent);
            }
        }
    }

    /**
     * Wraps the result intent in a bundle under ResultIntent and sends it to the ResultReceiver
     * and RequestCode carried by the result intent itself. The scan flag is cleared, and a queued
     * request started, only after a receiver was found and notified.
     */
    private class ResultIntentConsumer implements Consumer<Intent> {
        @Override
        public void accept(Intent resultIntent) {
            if (resultIntent == null) {
                Logger.logError(TAG, "intent is null!");
                return;
            }
            Logger.logDebug(TAG, "SuccessAction Result intent received" + resultIntent.toString());
            Bundle extras = new Bundle();
            extras.putParcelable("ResultIntent", resultIntent);
            ResultReceiver receiver = (ResultReceiver) IntentExtraUtils.getParcelableExtra(resultIntent, "ResultReceiver");
            if (receiver != null) {
                int requestCode = IntentExtraUtils.getIntExtra(resultIntent, "RequestCode", -1);
                receiver.send(requestCode, extras);
                Logger.logDebug(TAG, "Send result intent and request code is:" + requestCode);
                synchronized (scanLock) {
                    if (pendingIntent != null) {
                        isScanning = false;
                    } else {
                        isScanning = false;
                        return;
                    }
                }
                doScan(pendingIntent);
            }
        }
    }

    /**
     * The service itself serves as the context given to the permission interceptor.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean getIsGoSettingForPermission() {
        return true;
    }

    /**
     * Fixed route path for the interceptor; the routing intent below is a new empty Intent on each
     * call.
     */
    @Override
    public String getRoutingPath() {
        return "/CodeBusiness/finish";
    }

    @Override
    public Intent getRoutingIntent() {
        return new Intent();
    }

    public Scope getScope() {
        return null;
    }
}
