/*
 * Starts the recognition screen for a screenshot result. It reads the ScannerMode extra, reports
 * the entrance, maps the mode string to an index and fills a new-task, clear-top,
 * exclude-from-recents intent with extras for that mode. Normal mode opens HiVisionResultActivity
 * and prepares TTS when not in hitouch mode, shopping goes through startEmotionResult, and
 * translator opens PicTranslateActivity. The QR-code and calorie modes get indexes 3 and 4, but
 * nothing is launched for them here. release() resets pad mode and frees the shared TTS engine.
 */
package com.huawei.scanner.screenshot;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.base.util.ContextExtKt;
import com.huawei.scanner.activity.PicTranslateActivity;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.IntentExtraUtils;
import com.huawei.scanner.commonutil.OsInfoUtil;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.fastsdk.FastSdkEngineWrapper;
import com.huawei.scanner.mode.main.intent.IntentParser;
import com.huawei.scanner.keyguard.engine.KeyguardEngine;
import com.huawei.scanner.tts.TtsEngine;
import com.huawei.scanner.tts.TtsEngineWords;
import com.huawei.scanner.util.report.ReportBigDataUtil;
import com.huawei.scanner.view.HiVisionResultActivity;
import org.koin.java.KoinJavaComponent;

/**
 * A helper class for doing screenshot rec.
 *
 */
public class ScreenshotRecHelper {
    /**
     * Resolved from Koin when the class is initialized, and shared by initTtsEngine() and
     * release().
     */
    private static TtsEngine ttsEngine = (TtsEngine) KoinJavaComponent.get(TtsEngine.class);

    /**
     * 启动截图识别，根据截图模式启动相应识别界面
     *
     * @param application application
     * @param intent intent of screenshot result
     * @param screenshotDesc 截图类型
     */
    public static void start(Application application, Intent intent, String screenshotDesc) {
        Context appContext = BaseAppUtil.getAppContext();
        // Without a context or an intent the method returns before any reporting or launching.
        if (appContext == null || intent == null) {
            return;
        }

        final String scannerMode = IntentExtraUtils.getStringExtra(intent, "ScannerMode");
        // A missing or empty mode also returns before reporting.
        if (TextUtils.isEmpty(scannerMode)) {
            return;
        }

        Intent startIntent = new Intent();
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startIntent.putExtra("image_from_hitouch_screenshot", true);

        // The reported mode comes from IntentParser, while the switch below uses the raw
        // ScannerMode string, so the two values can differ.
        final String scannerModeValue = new IntentParser().parseMode(intent);
        // Reporting happens for any non-empty mode, including modes that launch nothing.
        report(screenshotDesc, scannerModeValue);
        Logger.logInfo("ScreenshotRec", "doScreenshotRec :" + scannerMode);

        // 判断截图模式并填装相应的extra属性到Intent中， 启动识别结果界面
        int modeIndex = -1;
        // An unknown string leaves modeIndex at -1. Both unknown strings and "calorie_screen"
        // (index 4) reach the default branch and launch nothing.
        switch (scannerMode) {
            case "shopping_screen":
                modeIndex = 1;
                break;
            case "ar_translator_screen":
                modeIndex = 2;
                break;
            case "normal_screen":
                modeIndex = 0;
                break;
            case "qr_code_screen":
                modeIndex = 3;
                break;
            case "calorie_screen":
                modeIndex = 4;
                break;
            default:
                break;
        }

        switch (modeIndex) {
            case 0:
                // The SDK engine is initialized before the result activity starts.
                FastSdkEngineWrapper.initialize(application);
                // TTS is prepared, and key_is_need_tts is set, only outside hitouch mode.
                if (!BasicReporter.isHitouchMode()) {
                    initTtsEngine();
                    startIntent.putExtra("key_is_need_tts", true);
                }
                startIntent.putExtra("key_ar_activity_start_mode", "normal");
                startIntent.putExtra("scene_id", 1);
                startIntent.setClass(appContext, HiVisionResultActivity.class);
                startIntent.putExtra("disable_doc", true);
                ContextExtKt.startActivitySafely(appContext, startIntent);
                break;
            case 1:
                // 购物
                startIntent.putExtra("key_ar_activity_start_mode", "shopping");
                startIntent.setClass(appContext, HiVisionResultActivity.class);
                // The shopping intent is not started directly; startEmotionResult launches a copy
                // that carries the extra emotion fields.
                startEmotionResult(appContext, startIntent);
                break;
            case 2:
                // 跳转翻译页
                int targetLanguage = IntentExtraUtils.getIntExtra(intent, "TargetLanguage", -1);
                startIntent.setClass(appContext, PicTranslateActivity.class);
                startIntent.putExtra("target_language", targetLanguage);
                ContextExtKt.startActivitySafely(appContext, startIntent);
                break;
            default:
                break;
        }
    }

    private static void initTtsEngine() {
        Logger.logInfo("ScreenshotRec", "initTtsEngine");
        // On other OS versions neither the words nor the engine are initialized, yet the caller
        // still sets key_is_need_tts.
        if (OsInfoUtil.isHarmonyOrEmui9()) {
            TtsEngineWords.initWords();
            if (!ttsEngine.isReady()) {
                ttsEngine.init();
            }
        } else {
            Logger.logInfo("ScreenshotRec", "cannot support hivoice mode "
                    + "when current EMUI version is lower than 9.1.0");
        }
    }

    public static void release() {
        BaseAppUtil.setPadMode(false);
        // release Hivoice engine
        TtsEngineWords.resetTitleCache();
        // This is called whether or not initTtsEngine() ever ran.
        ttsEngine.release();
    }

    private static void report(String screenshotDesc, String mode) {
        // Nothing is reported when reporting is disabled. Hitouch mode reports the keyguard lock
        // state, the description and the mode; otherwise only a fixed entrance label is reported.
        if (BasicReporter.isReportEnabled()) {
            if (BasicReporter.isHitouchMode()) {
                final KeyguardEngine keyguardEngine = (KeyguardEngine) KoinJavaComponent.get(KeyguardEngine.class);
                final boolean isKeyguard = keyguardEngine.isLocked();
                ReportBigDataUtil.reportEntrance("hitouch", isKeyguard, screenshotDesc, mode);
            } else {
                ReportBigDataUtil.reportHivoiceEntrance("HiTouch");
            }
        }
    }

    private static void startEmotionResult(Context appContext, Intent startIntent) {
        // The copy keeps startIntent's flags, target class and extras, and the emotion extras are
        // added to the copy only: an empty result string and all four coordinates at zero.
        Intent emotionIntent = new Intent(startIntent);
        emotionIntent.putExtra("option", "cardsResult");
        emotionIntent.putExtra("recognitionType", "emotionalRecognition");
        emotionIntent.putExtra("EMOTION_GSON_RESULT", "");
        emotionIntent.putExtra("x", 0);
        emotionIntent.putExtra("y", 0);
        emotionIntent.putExtra("x1", 0);
        emotionIntent.putExtra("y1", 0);
        ContextExtKt.startActivitySafely(appContext, emotionIntent);
    }
}
