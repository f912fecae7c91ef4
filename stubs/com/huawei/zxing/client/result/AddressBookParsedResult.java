// Stand-in for a relocated ZXing contact result: reads the ZXing core result.
package com.huawei.zxing.client.result;

public final class AddressBookParsedResult extends ParsedResult {
    public AddressBookParsedResult(com.google.zxing.client.result.ParsedResult parsed) {
        super(parsed);
    }

    private com.google.zxing.client.result.AddressBookParsedResult core() {
        return (com.google.zxing.client.result.AddressBookParsedResult) parsed;
    }

    public String[] getNames() {
        return core().getNames();
    }

    public String[] getNicknames() {
        return core().getNicknames();
    }

    public String getPronunciation() {
        return core().getPronunciation();
    }

    public String[] getPhoneNumbers() {
        return core().getPhoneNumbers();
    }

    public String[] getPhoneTypes() {
        return core().getPhoneTypes();
    }

    public String[] getEmails() {
        return core().getEmails();
    }

    public String[] getEmailTypes() {
        return core().getEmailTypes();
    }

    public String getNote() {
        return core().getNote();
    }

    public String getInstantMessenger() {
        return core().getInstantMessenger();
    }

    public String[] getAddresses() {
        return core().getAddresses();
    }

    public String[] getAddressTypes() {
        return core().getAddressTypes();
    }

    public String getOrg() {
        return core().getOrg();
    }

    public String getTitle() {
        return core().getTitle();
    }

    public String[] getURLs() {
        return core().getURLs();
    }

    public String getBirthday() {
        return core().getBirthday();
    }

    public String[] getGeo() {
        return core().getGeo();
    }
}
