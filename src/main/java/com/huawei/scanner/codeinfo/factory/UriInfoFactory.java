/*
 * Wraps the URI of a ZXing URI result in a UriInfo, and returns null for null or any other result
 * type.
 */
package com.huawei.scanner.codeinfo.factory;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo;
import com.huawei.scanner.codescanmodule.entities.UriInfo;

/**
 * URI构建类
 *
 */
public class UriInfoFactory {

    /**
     * 获取URI信息
     *
     * @param result 扫码得到的结果
     * @return 识码得到的URI信息
     */
    public CodeScanInfo create(ParsedResult result) {
        if (result instanceof URIParsedResult) {
            // The URI string is passed on as ZXing gives it, with no further checking here.
            return new UriInfo(((URIParsedResult) result).getURI());
        }
        return null;
    }
}
