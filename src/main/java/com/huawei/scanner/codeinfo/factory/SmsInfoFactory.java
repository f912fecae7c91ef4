/*
 * Converts a ZXing SMS result into an SmsInfo that carries every recipient number and the message
 * body, and returns null for null or any other result type.
 */
package com.huawei.scanner.codeinfo.factory;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo;
import com.huawei.scanner.codescanmodule.entities.SmsInfo;

/**
 * SMS短信构建类
 *
 */
public class SmsInfoFactory {

    /**
     * 获取短信信息
     *
     * @param result 扫码得到的结果
     * @return 识码得到的短信信息
     */
    public CodeScanInfo create(ParsedResult result) {
        if (!(result instanceof SMSParsedResult)) {
            return null;
        }
        SMSParsedResult smsParsedResult = (SMSParsedResult) result;
        // The whole numbers array is passed on, unlike the email factory, which keeps only the
        // first recipient.
        String[] numbers = smsParsedResult.getNumbers();
        String body = smsParsedResult.getBody();
        return new SmsInfo(numbers, body);
    }
}
