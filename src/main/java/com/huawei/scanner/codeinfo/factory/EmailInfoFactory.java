/*
 * Builds an EmailInfo from a ZXing email result with a fixed mailto scheme and only the first
 * recipient, and returns null for null or any other input.
 */
package com.huawei.scanner.codeinfo.factory;

import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo;
import com.huawei.scanner.codescanmodule.entities.EmailInfo;

/**
 * 邮件构建类
 *
 */
public class EmailInfoFactory {
    private static final String MAILTO_SCHEME = "mailto:";

    /**
     * 获取邮件信息
     *
     * @param result 扫码得到的结果
     * @return 邮件信息
     */
    public CodeScanInfo create (ParsedResult result) {
        if (!(result instanceof EmailAddressParsedResult)) {
            return null;
        }
        EmailAddressParsedResult emailParsedResult = (EmailAddressParsedResult) result;
        return new EmailInfo(MAILTO_SCHEME, firstElement(emailParsedResult.getTos()), emailParsedResult.getSubject(), emailParsedResult.getBody());
    }

    /**
     * Returns the first entry, or null when the array is null or empty. For example, {"a@x",
     * "b@x"} gives "a@x", and {} gives null.
     */
    private String firstElement(String[] array) {
        return null == array || array.length == 0 ? null : array[0];
    }
}
