package com.huawei.scanner.model.mode.qrcode;

import android.graphics.Rect;

import com.huawei.scanner.model.api.Image;
import com.huawei.scanner.model.api.InfoHandler;

/**
 * 扫码服务
 *
 */
public interface QrCodeService {
    /**
     * 扫码相关接口
     *
     * @param codeImage 输入图片
     * @param scanRect 扫描区域
     * @return 处理者
     */
    InfoHandler scan(Image codeImage, Rect scanRect);
}
