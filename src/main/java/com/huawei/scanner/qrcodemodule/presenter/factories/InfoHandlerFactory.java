/*
 * Dispatches a decoded scan to a handler factory chosen by its type string and returns that
 * factory's action. Unknown types and null results go to the text factory with no text, some ISBN
 * and SMS scans are rewrapped as text, and every other known type goes to its own factory. The raw
 * scanned data is passed in the slot the per-type factories call scanType.
 */
package com.huawei.scanner.qrcodemodule.presenter.factories;

import android.graphics.Rect;

import com.huawei.base.log.Logger;
import com.huawei.scanner.codescanmodule.entities.IsbnInfo;
import com.huawei.scanner.codescanmodule.entities.SmsInfo;
import com.huawei.scanner.codescanmodule.entities.TextInfo;
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus;
import com.huawei.scanner.qrcodemodule.presenter.actions.ScanAction;
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil;

import java.util.HashMap;

/**
 * 扫码信息处理实体工厂类
 *
 */
public class InfoHandlerFactory {
    private static final String TAG = "InfoHandlerFactory";

    /**
     * 新建信息处理实体
     *
     * @param scanType         扫码的二维码或条形码的类型
     * @param originCodeResult 扫码原始信息对象
     * @param boundingBox      扫码的二维码或条形码的方框的坐标（左上角和右下角）
     * @param oriData          扫描到的原始数据
     * @param scanStatus       扫码行为状态
     * @return ScanAction
     */
    public static <T> ScanAction createHandler(String scanType, T originCodeResult, Rect boundingBox, String oriData,
                                               CodeScanStatus scanStatus) {
        // Unregistered types and null results both land here; the text factory then sees a null
        // result and works from empty text.
        if (supportedHandlers().get(scanType) == null || originCodeResult == null) {
            return new TextInfoFactory().createHandler(null, boundingBox, oriData, scanStatus);
        }
        // The cast relies on an "ISBN" scan carrying an IsbnInfo; with result code 0 the number is
        // shown through the text factory instead of going through IsbnInfoFactory.
        if ("ISBN".equals(scanType) && scanStatus.getResultCode() == 0) {
            String code = ((IsbnInfo) originCodeResult).getIsbn();
            TextInfo codeResult = new TextInfo(code);
            Logger.logInfo(TAG, "createTextHandler");
            return new TextInfoFactory().createHandler(codeResult, boundingBox, oriData, scanStatus);
        }
        // 短信受限时按文本处理
        if ("SMS".equals(scanType) && CodeModuleUtil.isSmsRestricted()) {
            String messageBody = "";
            // The instanceof guard leaves the body empty instead of failing the cast if an "SMS"
            // result is of another type.
            if (originCodeResult instanceof SmsInfo) {
                messageBody = ((SmsInfo) originCodeResult).getMessage();
            }
            TextInfo textInfo = new TextInfo(messageBody);
            Logger.logInfo(TAG, " sms createTextHandler");
            return new TextInfoFactory().createHandler(textInfo, boundingBox, oriData, scanStatus);
        } else {
            return supportedHandlers().get(scanType).createHandler(originCodeResult, boundingBox, oriData, scanStatus);
        }
    }

    /**
     * key:二维码或条形码类型 value：对应的信息处理工厂
     *
     * @return HashMap
     */
    private static HashMap<String, InfoFactory> supportedHandlers() {
        // Keys must match scanType exactly, case included; the raw map does no type check, so each
        // factory's result type must match what callers pass under its key.
        HashMap<String, InfoFactory> handlers = new HashMap<>();
        handlers.put("EMAIL_ADDRESS", new EmailInfoFactory());
        handlers.put("CONTACT", new ContactInfoFactory());
        handlers.put("SMS", new SmsInfoFactory());
        handlers.put("URI", new UriInfoFactory());
        handlers.put("TEXT", new TextInfoFactory());
        handlers.put("TEL", new TelInfoFactory());
        handlers.put("ISBN", new IsbnInfoFactory());
        handlers.put("PRODUCT", new ProductInfoFactory());
        handlers.put("WIFI", new WifiDataInfoFactory());
        handlers.put("GEO", new GeoInfoFactory());
        handlers.put("CALENDAR", new CalendarInfoFactory());
        handlers.put("harmony_text", new HarmonyInfoFactory());
        handlers.put("wechat_applet", new WeChatAppletInfoFactory());
        return handlers;
    }
}
