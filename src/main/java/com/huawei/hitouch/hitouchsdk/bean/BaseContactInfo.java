/*
 * Holds the identity of one address-book contact: name and id are fixed by the constructor, while
 * the lookup key and photo can be replaced later through their setters.
 */
package com.huawei.hitouch.hitouchsdk.bean;

/**
 * A contact found in the address book: its display name, id, lookup key and Base64 photo.
 */
public class BaseContactInfo {
    private String name;
    private String contactId;
    private String lookupKey;
    /**
     * Stays null until setContactPhoto is called, because the constructor never sets it.
     */
    private String contactPhoto;

    public BaseContactInfo(String name, String contactId, String lookupKey) {
        this.name = name;
        this.contactId = contactId;
        this.lookupKey = lookupKey;
    }

    public String getName() {
        return this.name;
    }

    public String getContactId() {
        return this.contactId;
    }

    public String getLookupKey() {
        return this.lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getContactPhoto() {
        return this.contactPhoto;
    }

    public void setContactPhoto(String contactPhoto) {
        this.contactPhoto = contactPhoto;
    }
}
