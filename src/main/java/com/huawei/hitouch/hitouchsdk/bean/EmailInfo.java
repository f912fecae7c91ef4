/*
 * Describes one email address together with its owner: the address is fixed at construction, while
 * the name, contact id and photo can be filled in afterwards.
 */
package com.huawei.hitouch.hitouchsdk.bean;

/**
 * An email address with the name, contact id and Base64 photo of the contact that owns it.
 */
public class EmailInfo {
    private String email;
    private String name;
    /**
     * contactId and contactPhoto stay null until their setters run.
     */
    private String contactId;
    private String contactPhoto;

    public EmailInfo(String email, String name) {
        this.email = email;
        this.name = name;
    }

    public String getEmail() {
        return this.email;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Overwrites the name given to the constructor.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getContactId() {
        return this.contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactPhoto() {
        return this.contactPhoto;
    }

    public void setContactPhoto(String contactPhoto) {
        this.contactPhoto = contactPhoto;
    }
}
