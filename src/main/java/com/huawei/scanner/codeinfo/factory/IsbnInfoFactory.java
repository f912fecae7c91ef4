/*
 * Wraps the ISBN string of a ZXing ISBN result in an IsbnInfo, and returns null for null or any
 * other result type.
 */
package com.huawei.scanner.codeinfo.factory;

import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo;
import com.huawei.scanner.codescanmodule.entities.IsbnInfo;

/**
 * ISBN信息构建类
 *
 */
public class IsbnInfoFactory {

    /**
     * 获取ISBN信息
     *
     * @param result 扫码得到的结果
     * @return ISBN信息
     */
    public CodeScanInfo create(ParsedResult result) {
        // This type check also covers null, since instanceof is false for null.
        if (!(result instanceof ISBNParsedResult)) {
            return null;
        }
        ISBNParsedResult isbnParsedResult = (ISBNParsedResult) result;
        return new IsbnInfo(isbnParsedResult.getISBN());
    }
}
