/*
 * Converts a ZXing address-book result into a ContactInfo. create returns null unless the input is
 * an AddressBookParsedResult. Otherwise it passes the card's fields through, keeps only the first
 * address and the first address type, and adds the key tables from ContactFieldKeys plus a fixed
 * URL key string.
 */
package com.huawei.scanner.codeinfo.factory;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo;
import com.huawei.scanner.codescanmodule.entities.ContactInfo;
import com.huawei.scanner.codescanmodule.utils.ContactFieldKeys;

/**
 * 联系人构建类
 *
 */
public class ContactInfoFactory {

    /**
     * 获取联系人信息
     *
     * @param result 扫码得到的结果
     * @return 联系人信息
     */
    public CodeScanInfo create(ParsedResult result) {
        // Null input also returns null here, because instanceof is false for null.
        if (!(result instanceof AddressBookParsedResult)) {
            return null;
        }
        AddressBookParsedResult addressBookParsedResult = (AddressBookParsedResult) result;
        String[] addresses = addressBookParsedResult.getAddresses();
        // Only the first address is kept, and a null or empty array gives null. For example, {"A
        // St", "B Rd"} yields "A St".
        String address = addresses != null && addresses.length >= 1 ? addresses[0] : null;
        String[] addressTypes = addressBookParsedResult.getAddressTypes();
        // The address type is chosen the same way but from its own array, so it can be null even
        // when an address exists.
        String addressType = addressTypes != null && addressTypes.length >= 1 ? addressTypes[0] : null;
        return new ContactInfo(addressBookParsedResult.getNames(), addressBookParsedResult.getNicknames(), addressBookParsedResult.getPronunciation(),
                addressBookParsedResult.getPhoneNumbers(), addressBookParsedResult.getPhoneTypes(), addressBookParsedResult.getEmails(), addressBookParsedResult.getEmailTypes(),
                addressBookParsedResult.getNote(), addressBookParsedResult.getInstantMessenger(), address, addressType,
                addressBookParsedResult.getOrg(), addressBookParsedResult.getTitle(), addressBookParsedResult.getURLs(), addressBookParsedResult.getBirthday(), addressBookParsedResult.getGeo(),
                ContactFieldKeys.emailTypeKeys, ContactFieldKeys.emailKeys, ContactFieldKeys.phoneTypeKeys, ContactFieldKeys.phoneKeys, "URL_KEY");
    }
}
