/*
 * Wraps the text of a ZXing plain-text result in a TextInfo, and returns null for null or any
 * other result type.
 */
package com.huawei.scanner.codeinfo.factory;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TextParsedResult;
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo;
import com.huawei.scanner.codescanmodule.entities.TextInfo;

/**
 * 文本构建类
 *
 */
public class TextInfoFactory {

    /**
     * 获取文本信息
     *
     * @param result 扫码得到的结果
     * @return 识码得到的文本信息
     */
    public CodeScanInfo create(ParsedResult result) {
        // Null input falls through to the final return, since instanceof is false for null.
        if (result instanceof TextParsedResult) {
            return new TextInfo(((TextParsedResult) result).getText());
        }
        return null;
    }
}
