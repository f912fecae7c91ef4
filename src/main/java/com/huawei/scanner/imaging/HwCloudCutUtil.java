/*
 * Tracks which scanning modes a cloud server has switched off, kept as a bit mask in preferences
 * under "key_mode_cut_by_cloud". updateCutState fetches feature statuses in the background and
 * overwrites the mask. isCutModeEnabled tests bits of the stored mask, and isCurrentModeCut pairs
 * each bit test with a check of the current mode name. Checks reflect the last successful fetch,
 * or a mask of 0, meaning nothing is cut, before any fetch has stored a value.
 * getFailedConnectResId supplies the string resource shown when a connection fails.
 */
package com.huawei.scanner.imaging;

import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.base.log.ThrowableMessageUtil;
import com.huawei.scanner.R;
import com.huawei.scanner.cloudcut.HwCloudCutBean;
import com.huawei.scanner.cloudcut.HwCloudCutServerClient;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;

/**
 * cloudcut mode related util
 */
public class HwCloudCutUtil {

    private static final String TAG = "HwCloudCutUtil";

    /**
     * Maps feature names as the server reports them to their mask bits. Keys are server names, not
     * mode names: "qrcode" here pairs with mode "qr_code", and "translate" pairs with
     * "ar_translator".
     */
    private static HashMap<String, Integer> featureBits = new HashMap<>(5);

    static {
        featureBits.put("qrcode", 1);
        featureBits.put("shopping", 2);
        featureBits.put("normal", 4);
        featureBits.put("translate", 8);
        featureBits.put("calorie", 32);
    }

    /**
     * check current mode is cut by cloud server
     *
     * @return true if current mode is cut
     */
    public static boolean isCurrentModeCut() {
        // The checks run in order and the first match returns. Each pairs a bit with the one mode
        // name it guards, so a cut bit only matters while that mode is current.
        if (isCutModeEnabled(1) && "qr_code".equals(ModeNameManager.getCurrentModeName())) {
            Logger.logInfo(TAG, "current is qrcode, and is cut");
            return true;
        }
        if (isCutModeEnabled(2) && "shopping".equals(ModeNameManager.getCurrentModeName())) {
            Logger.logInfo(TAG, "current is shopping, and is cut");
            return true;
        }
        if (isCutModeEnabled(4) && "normal".equals(ModeNameManager.getCurrentModeName())) {
            Logger.logInfo(TAG, "current is normal, and is cut");
            return true;
        }
        if (isCutModeEnabled(8)
                && "ar_translator".equals(ModeNameManager.getCurrentModeName())) {
            Logger.logInfo(TAG, "current is translate, and is cut");
            return true;
        }
        if (isCutModeEnabled(32) && "calorie".equals(ModeNameManager.getCurrentModeName())) {
            Logger.logInfo(TAG, "current is normal, and is cut");
            return true;
        }

        return false;
    }

    /**
     * check current mode by this bits is cut by cloud server
     *
     * @param bits mode bits to check
     * @return true if current mode is cut
     */
    public static boolean isCutModeEnabled(int bits) {
        // All requested bits must be set. With a stored mask of 5 (1|4), bits 4 gives 5&4=4, which
        // is true, and bits 2 gives 0, which is false. A missing preference reads as 0, so every
        // nonzero check is false.
        return (PreferenceUtil.readInt("key_mode_cut_by_cloud", 0) & bits) == bits;
    }

    /**
     * get result from cloud cut server
     */
    public static void updateCutState() {
        Logger.logInfo(TAG, "updateHwCloudCutState");
        // The server request runs on the computation scheduler, and parsing and the preference
        // write happen on the main thread. A failure at any stage only logs and leaves the stored
        // mask unchanged.
        Flowable.just(TAG)
            .subscribeOn(Schedulers.computation())
            .flatMap((Function<String, Flowable<HwCloudCutBean>>) s -> HwCloudCutServerClient.getInstance().provideResult())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(cutResultBean -> {
                Logger.logInfo(TAG, "updateHwCloudCutState cloud result get");
                HwCloudCutBean.ResultBean resultBeanResult = cutResultBean.getResult();
                // A null result or an empty feature list returns early, so the previously stored
                // mask is kept rather than cleared.
                if (resultBeanResult == null) {
                    Logger.logInfo(TAG, "cut result bean is null, ignore");
                    return;
                }

                HwCloudCutBean.ResultBean.FeatureStatusBean[] features = resultBeanResult.getFeatureStatus();
                if (features == null || features.length == 0) {
                    Logger.logInfo(TAG, "features is empty, ignore");
                    return;
                }

                // Rebuilt from zero on each fetch. Only status "off" with a known name adds a bit:
                // qrcode off, translate off and shopping on give 1+8=9.
                int cutConfig = 0;
                for (HwCloudCutBean.ResultBean.FeatureStatusBean feature : features) {
                    String featureName = feature.getFeature();
                    String featureStatus = feature.getStatus();
                    Logger.logDebug(TAG, "feature: " + featureName + " status: " + featureStatus);
                    if (TextUtils.equals(featureStatus, "off")
                        && !TextUtils.isEmpty(featureName)
                        && featureBits != null
                        && featureBits.containsKey(featureName)) {
                        cutConfig += featureBits.get(featureName);
                    }
                }
                Logger.logInfo(TAG, "cloud cutConfig is: " + cutConfig);
                // Overwrites the whole mask, so any feature not reported "off" this time becomes
                // enabled again.
                PreferenceUtil.writeInt("key_mode_cut_by_cloud", cutConfig);
            }, throwable -> Logger.logError(TAG, "updateHwCloudCutState: " + ThrowableMessageUtil.formatMessage(throwable.getMessage())));
    }

    /**
     * get failed resource id when connect
     *
     * @return string resource id
     */
    public static int getFailedConnectResId() {
        return R.string.failed_connect_third_party_service;
    }
}
