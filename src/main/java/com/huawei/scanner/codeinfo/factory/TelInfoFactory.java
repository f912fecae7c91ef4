/*
 * Wraps the tel URI of a ZXing telephone result in a TelInfo, and returns null for null or any
 * other result type.
 */
package com.huawei.scanner.codeinfo.factory;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo;
import com.huawei.scanner.codescanmodule.entities.TelInfo;

/**
 * 电话构造类
 *
 */
public class TelInfoFactory {

    /**
     * 获取电话信息
     *
     * @param result 扫码得到的结果
     * @return 识码得到的电话信息
     */
    public CodeScanInfo create(ParsedResult result) {
        if (!(result instanceof TelParsedResult)) {
            return null;
        }
        // The URI form is passed on, not the bare number.
        return new TelInfo(((TelParsedResult) result).getTelURI());
    }

}
