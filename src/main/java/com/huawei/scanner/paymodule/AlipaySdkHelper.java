/*
 * Routes a scanned code either straight into the Alipay app or through the Alipay inside SDK, and
 * learns which codes can take the direct route. scanWithAlipay first loads the whitelist from
 * history. A whitelisted code is opened by jumpToAlipay as a VIEW intent built from a prefix read
 * from code_scan_url.json, the encoded code and SOURCE_ID. Any other code first makes
 * createRpcProxy swap the SDK's RPC invoker for a RpcInvokerProxy bound to that code, and is then
 * sent to the SDK as a ScanCodeV2Model. When the SDK's route request for that same http(s) code
 * succeeds with a scheme built like a direct jump, the proxy adds the code to the shared
 * whitelist.
 */
package com.huawei.scanner.paymodule;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.android.phone.inside.api.model.request.ScanCodeV2Model;
import com.alipay.android.phone.inside.api.model.scan.CodeTypeEnum;
import com.alipay.android.phone.inside.api.model.wallet.WalletPreloadModel;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.commonservice.CommonServiceFactory;
import com.alipay.android.phone.inside.commonservice.RpcService;
import com.alipay.android.phone.inside.commonservice.sdk.RpcServiceForSdk;
import com.alipay.android.phone.inside.scan.rpc.req.ConsultRoutePbReqPB;
import com.alipay.android.phone.inside.scan.rpc.req.MapStringString;
import com.alipay.android.phone.inside.scan.rpc.res.ConsultRoutePbResPB;
import com.alipay.android.phone.inside.service.InsideOperationService;
import com.alipay.mobile.common.rpc.InnerRpcInvokeContext;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInvoker;
import com.alipay.mobile.common.rpc.inside.RpcFactory;
import com.huawei.base.log.Logger;
import com.huawei.base.util.ContextExtKt;
import com.huawei.base.util.JsonValueFetcher;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil;
import com.huawei.scanner.paymodule.alipay.AliPayWhiteListChecker;
import com.huawei.scanner.paymodule.intent.ScanUrlIntent;
import com.huawei.scanner.paymodule.report.CodeTypeReporter;
import com.huawei.scanner.keyguard.unlock.UnlockController;
import org.koin.java.KoinJavaComponent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipaySdkHelper {
    private static final String ALIPAY_URL_LAUNCH_SCAN_FUNCTION = "ALIPAY_URL_LAUNCH_SCAN_FUNCTION";
    private static final String JSON_FILE_CODE_SCAN_URL = "code_scan_url.json";
    private static final String TAG = "AlipaySdk";
    /**
     * Flipped to true by the first preloadAlipay call; later calls see it and skip starting
     * another preload thread.
     */
    private static Boolean preloadStarted = false;
    /**
     * Shared state: scanWithAlipay initialises and queries it, and RpcInvokerProxy adds codes to
     * it after a matching successful route.
     */
    private static AliPayWhiteListChecker whiteList = new AliPayWhiteListChecker();

    /**
     * Every call is passed to the real invoke first and its result is returned unchanged; the
     * override only inspects the request and result to decide whether cacheCode should join the
     * whitelist.
     */
    private static class RpcInvokerProxy extends RpcInvoker {
        /**
         * The code being scanned when this proxy was installed; only a request carrying exactly
         * this code can cause caching.
         */
        private final String cacheCode;

        private RpcInvokerProxy(RpcFactory rpcFactory, String text) {
            super(rpcFactory);
            this.cacheCode = text;
        }

        @Override // com.alipay.mobile.common.rpc.RpcInvoker
        public Object invoke(Object target, Class<?> clazz, Method method, Object[] params, InnerRpcInvokeContext innerRpcInvokeContext) throws RpcException {
            Object result = super.invoke(target, clazz, method, params, innerRpcInvokeContext);
            Logger.logDebug(AlipaySdkHelper.TAG, "RpcInvokerProxy result is: " + result);
            // Stays empty when no parameter is a ConsultRoutePbReqPB, which fails the equality
            // check below, so nothing is cached.
            String code = "";
            int i = 0;
            int length = params.length;
            while (true) {
                if (i >= length) {
                    break;
                } else if (params[i] instanceof ConsultRoutePbReqPB) {
                    // The first route request found is used; its decoded data's "code" entry is
                    // the code the SDK is asking about.
                    code = ((ConsultRoutePbReqPB) params[i]).decodeData.toJSONObject().optString("code", "");
                    break;
                } else {
                    i++;
                }
            }
            // Matching the request code against cacheCode keeps a proxy from caching a code other
            // than the one it was created for.
            if (!TextUtils.isEmpty(this.cacheCode) && TextUtils.equals(this.cacheCode, code)) {
                if (!this.cacheCode.startsWith("http://") && !this.cacheCode.startsWith("https://")) {
                    Logger.logInfo(AlipaySdkHelper.TAG, "RpcInvokerProxy do not cache because is not H5 code");
                    return result;
                }
                Logger.logDebug(AlipaySdkHelper.TAG, "RpcInvokerProxy request code is: " + code);
                if (result instanceof ConsultRoutePbResPB) {
                    ConsultRoutePbResPB consultRoutePbResPB = (ConsultRoutePbResPB) result;
                    Boolean success = consultRoutePbResPB.success;
                    MapStringString supportParams = consultRoutePbResPB.supportParams;
                    // Caching needs supportParams present and success explicitly true; a null
                    // success counts as failure.
                    if (!(supportParams == null || success == null || !success.booleanValue())) {
                        String alipayRouteScheme = supportParams.toJSONObject().optString("alipayRouteScheme", "");
                        Logger.logDebug(AlipaySdkHelper.TAG, "RpcInvokerProxy alipayRouteScheme: " + alipayRouteScheme);
                        // Example: with prefix P from the JSON file, a scheme
                        // "P...&sourceId=codecQrCode_alipay-inside-sdk_EMUI" qualifies, because it
                        // has the same shape jumpToAlipay builds, so later scans of this code can
                        // jump directly.
                        if (alipayRouteScheme.startsWith(AlipaySdkHelper.getJumpPrefix()) && alipayRouteScheme.endsWith(AlipaySdkHelper.SOURCE_ID)) {
                            Logger.logInfo(AlipaySdkHelper.TAG, "RpcInvokerProxy need cache");
                            AlipaySdkHelper.whiteList.cacheSuccessCode(this.cacheCode);
                            Logger.logInfo(AlipaySdkHelper.TAG, "RpcInvokerProxy cache end");
                        }
                    }
                }
            }
            return result;
        }
    }

    // Replaces the SDK's RPC invoker via reflection with a proxy that caches codes routed to Alipay.
    private static void createRpcProxy(String cacheCode) {
        // Finds the first RpcFactory among the RPC service's declared fields and replaces its
        // private mRpcInvoker. If the service is not an RpcServiceForSdk or no such field exists,
        // the invoker is left as it is and the scan still proceeds, just without caching.
        try {
            RpcService rpcService = CommonServiceFactory.getInstance().getRpcService();
            if (rpcService instanceof RpcServiceForSdk) {
                for (Field field : rpcService.getClass().getDeclaredFields()) {
                    field.setAccessible(true);
                    Object object = field.get(rpcService);
                    if (object instanceof RpcFactory) {
                        RpcFactory rpcFactory = (RpcFactory) object;
                        // getDeclaredField looks only at the factory's own runtime class, so a
                        // missing field raises NoSuchFieldException, which is logged and
                        // swallowed.
                        Field declaredField = rpcFactory.getClass().getDeclaredField("mRpcInvoker");
                        declaredField.setAccessible(true);
                        // A new proxy is made on each call, so each scan replaces the previous
                        // proxy along with its cached code.
                        declaredField.set(rpcFactory, new RpcInvokerProxy(rpcFactory, cacheCode));
                        return;
                    }
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Logger.logError(TAG, "createProxy fail: " + e.getMessage());
        }
    }

    /**
     * When the package com.eg.android.AlipayGphone is not available, a bare intent with the extra
     * ALIPAY_NOT_INSTALL=true is returned in place of the scan URL intent.
     */
    public static Intent buildScanIntent() {
        if (!PackageManagerUtil.isAppAvailable(BaseAppUtil.getAppContext(), "com.eg.android.AlipayGphone")) {
            return new Intent().putExtra("ALIPAY_NOT_INSTALL", true);
        }
        return ScanUrlIntent.INSTANCE.buildUrlIntent(ALIPAY_URL_LAUNCH_SCAN_FUNCTION);
    }

    /**
     * Read from code_scan_url.json on every call, so jumpToAlipay and the proxy's check use the
     * same prefix.
     */
    private static String getJumpPrefix() {
        return JsonValueFetcher.getJsonValue(BaseAppUtil.getAppContext(), JSON_FILE_CODE_SCAN_URL, "ALIPAY_JUMP_PREFIX");
    }

    /**
     * Returns "" for an empty url, a caught SDK exception or an unparsable result. The whitelist
     * path returns "ALIPAY_DEAL" or "ALIPAY_NOT_INSTALL"; otherwise the result is whatever
     * scanStatus the SDK reports.
     */
    public static String scanWithAlipay(String url, String type) {
        String code;
        Logger.logInfo(TAG, "getResult begin");
        String alipayJumpResult = "";
        // Runs before the empty check, so it happens even when url is empty.
        whiteList.initFromHistory();
        if (TextUtils.isEmpty(url)) {
            Logger.logError(TAG, "utl is null");
            return alipayJumpResult;
        } else if (whiteList.isWhiteListed(url)) {
            Logger.logInfo(TAG, "getResult isInAlipayWhiteList");
            Boolean isAlipayActivityJumpSuccess = jumpToAlipay(url);
            Logger.logInfo(TAG, "isAlipayActivityJumpSuccess is " + isAlipayActivityJumpSuccess);
            if (isAlipayActivityJumpSuccess.booleanValue()) {
                return "ALIPAY_DEAL";
            }
            // A failed direct jump is reported as not installed, whatever the cause.
            return "ALIPAY_NOT_INSTALL";
        } else {
            Logger.logInfo(TAG, "Not found in AlipayWhiteList");
            // Installed before startAction so any route request the SDK makes for this code during
            // the action passes through the proxy.
            createRpcProxy(url);
            ScanCodeV2Model scanCodeV2Model = new ScanCodeV2Model();
            scanCodeV2Model.setCode(url);
            // Any type other than exactly "BARCODE", including null, is sent as a QR code.
            if ("BARCODE".equals(type)) {
                scanCodeV2Model.setCodeType(CodeTypeEnum.BARCODE);
            } else {
                scanCodeV2Model.setCodeType(CodeTypeEnum.QRCODE);
            }
            scanCodeV2Model.setUseInsideMode(true);
            scanCodeV2Model.setRouteDirectly(false);
            try {
                OperationResult res = InsideOperationService.getInstance().startAction(BaseAppUtil.getAppContext(), scanCodeV2Model);
                if (res != null) {
                    code = parseScanStatus(res.getResult());
                } else {
                    code = "";
                }
                Logger.logInfo(TAG, "aliPay back code: " + code);
                alipayJumpResult = code;
            } catch (InsideOperationService.RunInMainThreadException e) {
                Logger.logError(TAG, "run:RunInMainThreadException  " + e.getMessage());
            }
            // Only an "ALIPAY_DEAL" status from the SDK unlocks the screen and reports the
            // alipay_sdk code type; the whitelist path returns earlier and does neither.
            if (!TextUtils.isEmpty(alipayJumpResult) && "ALIPAY_DEAL".equals(alipayJumpResult)) {
                ((UnlockController) KoinJavaComponent.get(UnlockController.class)).unlockScreen(() -> Logger.logInfo(TAG, "aipay process success"));
                CodeTypeReporter.reportScanCodeType("alipay_sdk");
            }
            Logger.logInfo(TAG, "getResult end");
            return alipayJumpResult;
        }
    }

    /**
     * Returns "" when result is not valid JSON or has no scanStatus key, since getString throws
     * JSONException for a missing key.
     */
    private static String parseScanStatus(String result) {
        try {
            return new JSONObject(result).getString("scanStatus");
        } catch (JSONException e) {
            Logger.logError(TAG, "JSONException: " + e.getMessage());
            return "";
        }
    }

    /**
     * Appended to every direct jump URL, and required at the end of the SDK's route scheme before
     * a code is cached.
     */
    private static final String SOURCE_ID = "&sourceId=codecQrCode_alipay-inside-sdk_EMUI";

    public static Boolean jumpToAlipay(String url) {
        String urlJump = getJumpPrefix() + Uri.encode(url) + SOURCE_ID;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlJump));
        // Pinning the package keeps other handlers from taking the VIEW intent; NEW_TASK is
        // required because the intent is started from the application context, not an activity.
        intent.setPackage("com.eg.android.AlipayGphone");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A false result here makes scanWithAlipay return ALIPAY_NOT_INSTALL.
        return Boolean.valueOf(ContextExtKt.startActivitySafely(BaseAppUtil.getAppContext(), intent));
    }

    /**
     * Runs the SDK's wallet preload on a new background thread and only logs whether a result came
     * back.
     */
    public static void preloadAlipay() {
        if (!preloadStarted.booleanValue()) {
            preloadStarted = true;
            new Thread(() -> {
                try {
                    OperationResult operationResult = InsideOperationService.getInstance().startAction(BaseAppUtil.getAppContext(), new WalletPreloadModel());
                    if (operationResult == null) {
                        Logger.logInfo(TAG, "preLoadAlipay result null");
                    } else {
                        Logger.logInfo(TAG, "preLoadAlipay");
                    }
                } catch (InsideOperationService.RunInMainThreadException e) {
                    Logger.logError(TAG, "run:RunInMainThreadException  " + e.getMessage());
                }
            }).start();
        }
    }
}
