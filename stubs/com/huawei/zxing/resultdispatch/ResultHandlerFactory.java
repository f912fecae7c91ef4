// Stand-in for a relocated ZXing client dispatcher: parses a result with ZXing core's ResultParser.
package com.huawei.zxing.resultdispatch;

import com.google.zxing.client.result.ResultParser;
import com.huawei.zxing.Result;
import com.huawei.zxing.client.result.AddressBookParsedResult;
import com.huawei.zxing.client.result.EmailAddressParsedResult;
import com.huawei.zxing.client.result.ExpandedProductParsedResult;
import com.huawei.zxing.client.result.GeoParsedResult;
import com.huawei.zxing.client.result.ISBNParsedResult;
import com.huawei.zxing.client.result.ParsedResult;
import com.huawei.zxing.client.result.ProductParsedResult;
import com.huawei.zxing.client.result.SMSParsedResult;
import com.huawei.zxing.client.result.TelParsedResult;
import com.huawei.zxing.client.result.TextParsedResult;
import com.huawei.zxing.client.result.WifiParsedResult;

public final class ResultHandlerFactory {
    private ResultHandlerFactory() {
    }

    public static ParsedResult parseResult(Result result) {
        com.google.zxing.client.result.ParsedResult parsed = ResultParser.parseResult(result.unwrap());
        switch (parsed.getType()) {
            case ADDRESSBOOK:
                return new AddressBookParsedResult(parsed);
            case EMAIL_ADDRESS:
                return new EmailAddressParsedResult(parsed);
            case PRODUCT:
                return parsed instanceof com.google.zxing.client.result.ExpandedProductParsedResult
                        ? new ExpandedProductParsedResult(parsed) : new ProductParsedResult(parsed);
            case GEO:
                return new GeoParsedResult(parsed);
            case ISBN:
                return new ISBNParsedResult(parsed);
            case SMS:
                return new SMSParsedResult(parsed);
            case TEL:
                return new TelParsedResult(parsed);
            case TEXT:
                return new TextParsedResult(parsed);
            case WIFI:
                return new WifiParsedResult(parsed);
            default:
                return new ParsedResult(parsed);
        }
    }
}
