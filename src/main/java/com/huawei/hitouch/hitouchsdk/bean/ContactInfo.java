/*
 * Adds three lists to the base contact and identifies contacts by id alone. Sets and maps of infos
 * therefore merge entries that share an id, whatever their names or lists hold.
 */
package com.huawei.hitouch.hitouchsdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact with its formatted phone numbers, its labelled phones and its email addresses. Two
 * infos are equal when they carry the same contact id.
 */
public class ContactInfo extends BaseContactInfo {
    /**
     * Each list starts empty rather than null, but a setter stores whatever list the caller
     * passes, null included, and keeps that list itself.
     */
    private List<String> phoneNumbers = new ArrayList<>();
    private List<ContactPhoneInfo> phones = new ArrayList<>();
    private List<String> emails = new ArrayList<>();

    public ContactInfo(String name, String contactId) {
        super(name, contactId, null);
    }

    public List<String> getPhoneNumbers() {
        return this.phoneNumbers;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public List<ContactPhoneInfo> getPhones() {
        return this.phones;
    }

    public void setPhones(List<ContactPhoneInfo> phones) {
        this.phones = phones;
    }

    public List<String> getEmails() {
        return this.emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ContactInfo)) {
            return false;
        }
        // Only the contact id is compared, so name, phones and emails are ignored, and a null id
        // never matches another info.
        String contactId = getContactId();
        return contactId != null && contactId.equals(((ContactInfo) obj).getContactId());
    }

    @Override
    public int hashCode() {
        String contactId = getContactId();
        return contactId == null ? 0 : contactId.hashCode();
    }
}
