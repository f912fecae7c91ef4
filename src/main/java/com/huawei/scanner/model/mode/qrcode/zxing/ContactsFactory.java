/*
 * Converts a parsed address-book barcode into a ContactInfoHandler. createInfoHandler casts the
 * result, and prepareContactInfo copies the parsed fields into one ContactInfo value.
 */
package com.huawei.scanner.model.mode.qrcode.zxing;

import android.graphics.Rect;

import com.huawei.scanner.model.api.InfoHandler;
import com.huawei.scanner.model.mode.qrcode.handler.ContactInfoHandler;
import com.huawei.zxing.Contents;
import com.huawei.zxing.client.result.AddressBookParsedResult;
import com.huawei.zxing.client.result.ParsedResult;

public class ContactsFactory implements IInfoHandlerFactory {
    @Override
    public InfoHandler createInfoHandler(ParsedResult result, Rect positionRect, String format) {
        // The cast needs an AddressBookParsedResult; any other ParsedResult type throws
        // ClassCastException, and a null result fails as soon as prepareContactInfo reads from it.
        AddressBookParsedResult parse = (AddressBookParsedResult) result;
        InfoHandler handler = null;
        ContactInfoHandler.ContactInfo contact = prepareContactInfo(parse);
        handler = new ContactInfoHandler(contact, positionRect);
        return handler;
    }

    private ContactInfoHandler.ContactInfo prepareContactInfo(AddressBookParsedResult result) {
        // Only the first address and the first address type are kept. For example, addresses {A,
        // B} gives A, and a null or empty array leaves the value null.
        String[] addresses = result.getAddresses();
        String address = null;
        if (addresses != null && addresses.length >= 1) {
            address = addresses[0];
        }
        String[] addressesTypes = result.getAddressTypes();
        String addressType = null;
        if (addressesTypes != null && addressesTypes.length >= 1) {
            addressType = addressesTypes[0];
        }
        // Every other field is passed on as the parser returned it, followed by the Contents key
        // tables and the literal URL_KEY, in the constructor's positional order.
        ContactInfoHandler.ContactInfo contactsInfo = new ContactInfoHandler.ContactInfo(
                result.getNames(), result.getNicknames(), result.getPronunciation(), 
                result.getPhoneNumbers(), result.getPhoneTypes(), result.getEmails(), result.getEmailTypes(),
                result.getNote(), result.getInstantMessenger(), address, addressType,
                result.getOrg(), result.getTitle(), result.getURLs(), result.getBirthday(),
                result.getGeo(), Contents.EMAIL_TYPE_KEYS, Contents.EMAIL_KEYS, Contents.PHONE_TYPE_KEYS, 
                Contents.PHONE_KEYS, "URL_KEY");
        return contactsInfo;
        
    }
}
