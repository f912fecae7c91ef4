// Stand-in for a relocated ZXing email result: reads the ZXing core result.
package com.huawei.zxing.client.result;

public final class EmailAddressParsedResult extends ParsedResult {
    public EmailAddressParsedResult(com.google.zxing.client.result.ParsedResult parsed) {
        super(parsed);
    }

    private com.google.zxing.client.result.EmailAddressParsedResult core() {
        return (com.google.zxing.client.result.EmailAddressParsedResult) parsed;
    }

    public String getMailtoURI() {
        return core().getMailtoURI();
    }

    public String getEmailAddress() {
        return core().getEmailAddress();
    }

    public String getSubject() {
        return core().getSubject();
    }

    public String getBody() {
        return core().getBody();
    }
}
