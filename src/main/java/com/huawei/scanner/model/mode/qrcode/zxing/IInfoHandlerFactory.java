package com.huawei.scanner.model.mode.qrcode.zxing;

import android.graphics.Rect;

import com.huawei.scanner.model.api.InfoHandler;
import com.huawei.zxing.client.result.ParsedResult;

/**
 * One implementation per parsed result type, registered in InfoHandlerFactory.TYPE_FACTORY_MAP.
 */
public interface IInfoHandlerFactory {
 
    /**
     * 创建界面显示的处理逻辑Handler
     * 
     * @param result 条码解析之后的结果
     * @param rectPosition 条码的坐标
     * @param addition 条码格式
     * @return 返回相应的条码界面处理逻辑
     */
    InfoHandler createInfoHandler(ParsedResult result, Rect rectPosition, String addition);
}
