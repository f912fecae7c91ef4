/*
 * Dispatches a decoded barcode to the matching per-type factory. Type codes are the values of
 * ZxingService.QRCODE_TYPE_MAP, so this table is keyed by the same integers. ZxingService.scan
 * calls createInfoHandler with the code it looked up, or with one of the reserved codes -2 and -1.
 */
package com.huawei.scanner.model.mode.qrcode.zxing;

import android.graphics.Rect;

import com.huawei.scanner.model.api.InfoHandler;
import com.huawei.scanner.model.mode.qrcode.handler.InvalidInfoHandler;
import com.huawei.scanner.model.mode.qrcode.handler.NoResultInfoHandler;
import com.huawei.zxing.client.result.ParsedResult;

import java.util.HashMap;

public class InfoHandlerFactory {    
    /**
     * Filled once during class initialization. A type named in QRCODE_TYPE_MAP with no entry here
     * falls to the text fallback below.
     */
    public static final HashMap<Integer, IInfoHandlerFactory> TYPE_FACTORY_MAP = 
            new HashMap<Integer, IInfoHandlerFactory>();
    
    static{
        // Reading QRCODE_TYPE_MAP here runs ZxingService's static initializer first, so the codes
        // exist before they are used as keys.
        TYPE_FACTORY_MAP.put(ZxingService.QRCODE_TYPE_MAP.get("EMAIL_ADDRESS"), new EmailAddressFactory());
        TYPE_FACTORY_MAP.put(ZxingService.QRCODE_TYPE_MAP.get("ADDRESSBOOK"), new ContactsFactory());
        TYPE_FACTORY_MAP.put(ZxingService.QRCODE_TYPE_MAP.get("SMS"), new SMSFactory());
        TYPE_FACTORY_MAP.put(ZxingService.QRCODE_TYPE_MAP.get("URI"), new UriInfoHandlerFactory());
        TYPE_FACTORY_MAP.put(ZxingService.QRCODE_TYPE_MAP.get("TEXT"), new TextInfoHandlerFactory());
        TYPE_FACTORY_MAP.put(ZxingService.QRCODE_TYPE_MAP.get("TEL"), new TelInfoHandlerFactory());       
        TYPE_FACTORY_MAP.put(ZxingService.QRCODE_TYPE_MAP.get("ISBN"), new ISBNInfoHandlerFactory());
        TYPE_FACTORY_MAP.put(ZxingService.QRCODE_TYPE_MAP.get("PRODUCT"), new ProductInfoHandlerFactory());
        TYPE_FACTORY_MAP.put(ZxingService.QRCODE_TYPE_MAP.get("WIFI"), new WifiInfoHandlerFactory());
        TYPE_FACTORY_MAP.put(ZxingService.QRCODE_TYPE_MAP.get("GEO"), new GeoInfoHandlerFactory());
        TYPE_FACTORY_MAP.put(ZxingService.QRCODE_TYPE_MAP.get("CALENDAR"), new CalendarInfoHandlerFactory());
    }
    
    public static InfoHandler createInfoHandler(int type, String format, ParsedResult result, 
            Rect rectPosition) {
        InfoHandler handler = null;
        // -2 is what scan sends when nothing was decoded, and -1 when parsing failed; both are
        // checked before the table lookup.
        if (type == -2) {
            handler = new NoResultInfoHandler();
        } else if (type == -1) {
            handler = new InvalidInfoHandler();
        } else {
            // An unknown code, such as the 0 that scan uses for an unmapped type, yields a text
            // handler built from a null result, so the decoded content is not passed on.
            if(null == TYPE_FACTORY_MAP.get(type)){
                handler = new TextInfoHandlerFactory().createInfoHandler(null, rectPosition, format);        
            }else {
                handler = TYPE_FACTORY_MAP.get(type).createInfoHandler(result, rectPosition, format);
            }
        }
        return handler;
    }
}
