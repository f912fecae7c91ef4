/*
 * Holds a scanned contact card on top of CodeScanInfo's content, format and bounds. It covers name
 * parts, phones, emails, addresses, organization, title, notes, web and social entries, relations,
 * events and a summary. The card is passed between components as a Parcelable: writeToParcel
 * writes the base fields and then twenty-one fields, and the Parcel constructor reads them back in
 * exactly that order, mixing single strings and string arrays.
 */
package com.huawei.scanner.codescanmodule.entities

import android.os.Parcel
import android.os.Parcelable

class ContactInfo : CodeScanInfo, Parcelable {
    /**
     * Fields typed Array<String>? can hold several entries of one kind, such as two phone numbers;
     * single-value fields are plain nullable strings.
     */
    val names: Array<String>?
    val phones: Array<String>?
    val organization: String?
    val emails: Array<String>?
    private val urls: Array<String>?
    val addresses: Array<String>?
    val notes: Array<String>?
    val title: String?
    val phoneticName: String?
    val firstName: String?
    val lastName: String?
    val middleName: String?
    val prefix: String?
    val instantMessages: Array<String>?
    val suffix: String?
    val sites: Array<String>?
    val relations: Array<String>?
    val events: Array<String>?
    val sipAddresses: Array<String>?
    val socials: Array<String>?
    val summary: String?

    constructor(
        names: Array<String>?,
        phones: Array<String>?,
        organization: String?,
        emails: Array<String>?,
        urls: Array<String>?,
        addresses: Array<String>?,
        notes: Array<String>?,
        title: String?,
        phoneticName: String?,
        firstName: String?,
        lastName: String?,
        middleName: String?,
        prefix: String?,
        instantMessages: Array<String>?,
        suffix: String?,
        sites: Array<String>?,
        relations: Array<String>?,
        events: Array<String>?,
        sipAddresses: Array<String>?,
        socials: Array<String>?,
        summary: String?
    ) : super() {
        // super() runs first, so the base fields take their defaults, with content "NO_RESULT",
        // before these fields are stored.
        this.names = names
        this.phones = phones
        this.organization = organization
        this.emails = emails
        this.urls = urls
        this.addresses = addresses
        this.notes = notes
        this.title = title
        this.phoneticName = phoneticName
        this.firstName = firstName
        this.lastName = lastName
        this.middleName = middleName
        this.prefix = prefix
        this.instantMessages = instantMessages
        this.suffix = suffix
        this.sites = sites
        this.relations = relations
        this.events = events
        this.sipAddresses = sipAddresses
        this.socials = socials
        this.summary = summary
    }

    /**
     * Each write here pairs with the read at the same position in the Parcel constructor; reading
     * a string where an array was written would misalign every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // Null arrays and null strings are written as null markers and come back as null.
        parcel.writeStringArray(names)
        parcel.writeStringArray(phones)
        parcel.writeString(organization)
        parcel.writeStringArray(emails)
        parcel.writeStringArray(urls)
        parcel.writeStringArray(addresses)
        parcel.writeStringArray(notes)
        parcel.writeString(title)
        parcel.writeString(phoneticName)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(middleName)
        parcel.writeString(prefix)
        parcel.writeStringArray(instantMessages)
        parcel.writeString(suffix)
        parcel.writeStringArray(sites)
        parcel.writeStringArray(relations)
        parcel.writeStringArray(events)
        parcel.writeStringArray(sipAddresses)
        parcel.writeStringArray(socials)
        parcel.writeString(summary)
    }

    /**
     * Reads the three base fields through super(parcel), then the twenty-one fields in write
     * order.
     */
    constructor(parcel: Parcel) : super(parcel) {
        names = parcel.createStringArray()
        phones = parcel.createStringArray()
        organization = parcel.readString()
        emails = parcel.createStringArray()
        urls = parcel.createStringArray()
        addresses = parcel.createStringArray()
        notes = parcel.createStringArray()
        title = parcel.readString()
        phoneticName = parcel.readString()
        firstName = parcel.readString()
        lastName = parcel.readString()
        middleName = parcel.readString()
        prefix = parcel.readString()
        instantMessages = parcel.createStringArray()
        suffix = parcel.readString()
        sites = parcel.createStringArray()
        relations = parcel.createStringArray()
        events = parcel.createStringArray()
        sipAddresses = parcel.createStringArray()
        socials = parcel.createStringArray()
        summary = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR lets Android rebuild a ContactInfo from a parcel; newArray returns an array of nulls
     * of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<ContactInfo> {
        override fun createFromParcel(parcel: Parcel): ContactInfo {
            return ContactInfo(parcel)
        }

        override fun newArray(size: Int): Array<ContactInfo?> {
            return arrayOfNulls(size)
        }
    }
}
