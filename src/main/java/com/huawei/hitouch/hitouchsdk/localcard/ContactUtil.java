/*
 * Reads contact, number-mark, yellow-page and number-location data from Android content providers
 * and turns the rows into card beans, along with helpers that normalise, format and mask phone
 * numbers. Every query method first checks its target URI with
 * ContentProviderChecker.isTrustedProvider and gives back an empty list, null or nothing when that
 * check fails. A name search runs getContactsInfoByName, then doProcessContact for each matching
 * contact, which gathers phones through doProcessPhoneInfo and then adds email and photo through
 * getContactEmail and getContactPortrait. The class keeps no mutable state: all members are static
 * and the constructor is private.
 */
package com.huawei.hitouch.hitouchsdk.localcard;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;
import com.huawei.hitouch.hitouchsdk.bean.BaseContactInfo;
import com.huawei.hitouch.hitouchsdk.bean.ContactInfo;
import com.huawei.hitouch.hitouchsdk.bean.ContactPhoneInfo;
import com.huawei.hitouch.hitouchsdk.bean.NumberMark;
import com.huawei.hitouch.hitouchsdk.bean.PhoneCardInfo;
import com.huawei.hitouch.hitouchsdk.bean.YellowData;
import com.huawei.hitouch.hitouchsdk.common.CentralConstants;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;
import com.huawei.scanner.privacy.provider.ContentProviderChecker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactUtil {
    private static final int COMPRESS_QUALITY = 90;
    private static final String INTERNATIONAL_TELEPHONE_CODE_TYPE_ONE = "+86";
    private static final String INTERNATIONAL_TELEPHONE_CODE_TYPE_TWO = "0086";
    /**
     * Minimum number of space-separated parts a geolocation string must have before
     * getNumberLocation splits it into location and operator.
     */
    private static final int LOCATION_LENGTH_BOUNDRAY = 2;
    /**
     * getLastNumber keeps this many trailing digits visible.
     */
    private static final int MASK_NUM_LENGTH = 4;
    /**
     * Numbers shorter than this are masked to an empty string instead of being partly shown.
     */
    private static final int MASK_NUM_LIMIT_LENGTH = 5;
    private static final String TAG = "ContactUtil";

    private ContactUtil() {
    }

    /**
     * Consumes the contact cursor and closes it, so the caller must not read it afterwards. For
     * each contact row it queries that contact's phone rows. A contact with no usable number is
     * skipped. Otherwise it builds a ContactInfo and records the id in contactIdList. The id is
     * recorded even when ContactCardUtil.isNeedAdd rejects the contact, so contactIdList can hold
     * ids that never reach contactInfoList.
     */
    private static void doProcessContact(Context context, String contactName, List<String> contactIdList,
            List<ContactInfo> contactInfoList, Cursor contact) {
        if (!ContentProviderChecker.isTrustedProvider(CommonDataKinds.Phone.CONTENT_URI)) {
            return;
        }
        while (contact.moveToNext()) {
            List<String> formatPhoneNumbers = new ArrayList();
            List<ContactPhoneInfo> contactPhoneInfos = new ArrayList();
            String id = contact.getString(contact.getColumnIndex("_id"));
            long photoId = contact.getLong(contact.getColumnIndex("photo_id"));
            String lookupKey = contact.getString(contact.getColumnIndex("lookup"));
            // A fresh phone cursor is opened per contact and closed before the next contact row is
            // read.
            Cursor phones = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    "contact_id =? ",
                    new String[]{id},
                    null);
            if (phones != null) {
                Logger.logDebug(TAG, "query phones count is " + phones.getCount());
                if (phones.moveToFirst()) {
                    do {
                        doProcessPhoneInfo(context, contactPhoneInfos, formatPhoneNumbers, phones);
                    } while (phones.moveToNext());
                }
                phones.close();
                // formatPhoneNumbers is filled only with digit-only numbers that are not empty, so
                // an empty list means every phone row was blank or had no digits.
                if (formatPhoneNumbers.isEmpty()) {
                    Logger.logDebug(TAG, "the name is no have phone num");
                } else {
                    Logger.logDebug(TAG, "phone size:" + formatPhoneNumbers.size() + "--" + contactPhoneInfos.size());
                    ContactInfo contactInfo = new ContactInfo(contactName, id);
                    contactInfo.setPhoneNumbers(formatPhoneNumbers);
                    contactInfo.setPhones(contactPhoneInfos);
                    if (!TextUtils.isEmpty(lookupKey)) {
                        contactInfo.setLookupKey(lookupKey);
                    }
                    contactIdList.add(id);
                    if (ContactCardUtil.isNeedAdd(contactInfoList, contactInfo)) {
                        // A new, empty list is passed in, so the emails set on contactInfo never
                        // mix with those of another contact.
                        getContactEmail(context, new ArrayList(), id, contactInfo);
                        // getContactPortrait is also what appends contactInfo to contactInfoList,
                        // so a rejected contact is never added.
                        getContactPortrait(context, contactInfoList, photoId, contactInfo);
                    } else {
                        Logger.logDebug(TAG, "the name is not need add");
                    }
                }
            }
        }
        contact.close();
    }

    /**
     * Reads the number from column data1 and the type code from data2, then turns the code into a
     * readable label. The empty string is passed as the label for the custom type.
     */
    private static void doProcessPhoneInfo(Context context, List<ContactPhoneInfo> contactPhoneList,
            List<String> formatPhoneNumbers, Cursor phones) {
        String phoneNumber = phones.getString(phones.getColumnIndex("data1"));
        int typeCode = phones.getInt(phones.getColumnIndex("data2"));
        String phoneType = CommonDataKinds.Phone.getTypeLabel(context.getResources(), typeCode, "").toString();
        if (!TextUtils.isEmpty(phoneNumber)) {
            // The digit-only form is used for matching and deduplication, while the display form
            // built from the raw number goes into ContactPhoneInfo.
            String formatNum = getStandardPhoneNum(phoneNumber);
            if (!TextUtils.isEmpty(formatNum)) {
                ContactPhoneInfo contactPhoneInfo = new ContactPhoneInfo(phoneType, getShowFormatNum(phoneNumber));
                Logger.logDebug(TAG, "phone type is " + phoneType);
                // Duplicate detection relies on ContactPhoneInfo equality. The digit-only number
                // is added only when its display entry is new, which is why the two lists can
                // differ in size.
                if (!contactPhoneList.contains(contactPhoneInfo)) {
                    Logger.logDebug(TAG, "add contactPhoneInfo");
                    contactPhoneList.add(contactPhoneInfo);
                    if (!formatPhoneNumbers.contains(formatNum)) {
                        // Only the masked tail of the number is logged, for example "******5678".
                        Logger.logDebug(TAG, "add formatNum :" + getLastNumber(formatNum));
                        formatPhoneNumbers.add(formatNum);
                    }
                }
            }
        }
    }

    /**
     * Opens the photo URI as a stream, decodes it to a bitmap and hands it to BitmapUtil for
     * Base64 encoding. It returns null for an empty URI or a missing file. The stream is closed in
     * the finally block whichever path is taken.
     */
    private static String getBase64PhotoByUri(ContentResolver conResolver, String photoUri) {
        if (TextUtils.isEmpty(photoUri)) {
            return null;
        }
        InputStream inputStream = null;
        String returnStr;
        try {
            inputStream = conResolver.openInputStream(Uri.parse(photoUri));
            returnStr = BitmapUtil.bitmapToBase64(BitmapFactory.decodeStream(inputStream));
            return returnStr;
        } catch (FileNotFoundException e) {
            Logger.logWarn(TAG, "yellow photo not find");
            returnStr = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.logWarn(TAG, "input close failed");
                }
            }
        }
        return returnStr;
    }

    /**
     * Looks up contacts whose stored number matches originalNum through the PhoneLookup filter
     * URI, with the number URI-encoded and appended as a path segment. It returns an empty list
     * for an empty number, a failed provider check or a null cursor. Each row with a non-empty
     * display name becomes a BaseContactInfo, with its thumbnail photo added as Base64 when one
     * decodes. PhoneNumCardUtil.addPhoneQueryInfo decides how each entry is added to the result.
     */
    public static List<BaseContactInfo> getContactByPhone(Context context, String originalNum) {
        Logger.logDebug(TAG, "get contact by phone start time is " + System.currentTimeMillis());
        List<BaseContactInfo> contactInfoList = new ArrayList();
        if (TextUtils.isEmpty(originalNum)) {
            return contactInfoList;
        }
        if (!ContentProviderChecker.isTrustedProvider(PhoneLookup.CONTENT_FILTER_URI)) {
            return contactInfoList;
        }
        ContentResolver mContentResolver = context.getContentResolver();
        String[] projection = new String[]{"_id", "display_name", "number", "photo_thumb_uri", "lookup"};
        Cursor cursor = mContentResolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(originalNum)),
                projection,
                null,
                null,
                null);
        if (cursor == null) {
            return contactInfoList;
        }
        while (cursor.moveToNext()) {
            String contactName = cursor.getString(cursor.getColumnIndex("display_name"));
            String num = cursor.getString(cursor.getColumnIndex("number"));
            String photoUri = cursor.getString(cursor.getColumnIndex("photo_thumb_uri"));
            String contactId = cursor.getString(cursor.getColumnIndex("_id"));
            String lookupKey = cursor.getString(cursor.getColumnIndex("lookup"));
            // Rows with no display name are dropped entirely rather than kept with a null name.
            if (TextUtils.isEmpty(contactName)) {
                continue;
            } else {
                // A display name equal to the number means the contact has no real name
                if (TextUtils.equals(contactName, num)) {
                    contactName = null;
                }
                String photoBase64 = getBase64PhotoByUri(mContentResolver, photoUri);
                BaseContactInfo contactInfo = new BaseContactInfo(contactName, contactId, lookupKey);
                if (!TextUtils.isEmpty(photoBase64)) {
                    contactInfo.setContactPhoto(photoBase64);
                }
                PhoneNumCardUtil.addPhoneQueryInfo(contactInfoList, contactInfo);
                Logger.logDebug(TAG, "the getContactName number id = " + contactId);
            }
        }
        cursor.close();
        Logger.logDebug(TAG, "the query contact info end time is " + System.currentTimeMillis());
        return contactInfoList;
    }

    /**
     * Fills emailList with the data1 column of the first email row only, so at most one email is
     * set on contactInfo. contactInfo is left unchanged when the provider check fails, the cursor
     * is null or there are no rows.
     */
    private static void getContactEmail(Context context, List<String> emailList, String id, ContactInfo contactInfo) {
        if (ContentProviderChecker.isTrustedProvider(CommonDataKinds.Email.CONTENT_URI)) {
            Cursor emails = context.getContentResolver().query(CommonDataKinds.Email.CONTENT_URI,
                    null,
                    "contact_id =?",
                    new String[]{id},
                    null);
            if (emails != null) {
                if (emails.moveToFirst()) {
                    emailList.add(emails.getString(emails.getColumnIndex("data1")));
                }
                emails.close();
                // setEmails is skipped for an empty list, so a contact without email keeps
                // whatever value ContactInfo had before.
                if (emailList.size() != 0) {
                    contactInfo.setEmails(emailList);
                }
            }
        }
    }

    /**
     * Builds a Data URI from photoId, reads the data15 blob of the first row and returns it as a
     * Base64 bitmap. It returns null when the check fails, the cursor is null, there is no row or
     * the blob is null. An IllegalArgumentException raised inside the block is logged and also
     * yields null.
     */
    private static String getContactPhoto(Context context, long photoId) {
        try {
            Uri updatePhotoUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
            if (!ContentProviderChecker.isTrustedProvider(updatePhotoUri)) {
                return null;
            }
            Cursor cursor = context.getContentResolver().query(updatePhotoUri,
                    new String[]{"data15"},
                    null,
                    null,
                    null);
            if (cursor == null) {
                return null;
            }
            byte[] data;
            if (cursor.moveToFirst()) {
                data = cursor.getBlob(0);
            } else {
                data = null;
            }
            cursor.close();
            if (data != null) {
                return BitmapUtil.bitmapToBase64(BitmapFactory.decodeByteArray(data, 0, data.length));
            }
            Logger.logDebug(TAG, "no photo");
            return null;
        } catch (IllegalArgumentException e) {
            Logger.logError(TAG, "photoId is error");
            return null;
        }
    }

    /**
     * The photo lookup is attempted only for photoId values of zero or above. contactInfo is
     * appended to the list whether or not a photo was found.
     */
    private static void getContactPortrait(Context context, List<ContactInfo> contactInfoList, long photoId, ContactInfo contactInfo) {
        String photo = null;
        if (photoId >= 0) {
            photo = getContactPhoto(context, photoId);
        }
        if (photo != null && !TextUtils.isEmpty(photo)) {
            contactInfo.setContactPhoto(photo);
        }
        contactInfoList.add(contactInfo);
    }

    /**
     * Returns the display names of contacts that have at least one phone number. It returns an
     * empty list when READ_CONTACTS is not granted, when pkgName is not
     * a communication app, or when the provider fails the check.
     */
    public static List<String> getContacts(String pkgName) {
        Logger.logDebug(TAG, "getContacts begin :" + System.currentTimeMillis());
        List<String> nameList = new ArrayList();
        Context context = HiTouchEnvironmentUtil.getAppContext();
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            Logger.logError(TAG, "getContactData there is no contact permission");
            return nameList;
        }
        if (!CentralConstants.getCommunicationApp().contains(pkgName)) {
            Logger.logDebug(TAG, "the app no support contact card.");
            return nameList;
        } else if (!ContentProviderChecker.isTrustedProvider(Contacts.CONTENT_URI)) {
            return nameList;
        } else {
            // The selection keeps only contacts flagged with a phone number, and the second
            // projected column is not read afterwards.
            Cursor cursor = context.getContentResolver().query(Contacts.CONTENT_URI,
                    new String[]{"display_name", "has_phone_number"},
                    "has_phone_number == 1",
                    null,
                    null);
            if (cursor == null) {
                Logger.logError(TAG, "getContacts, there is no contact.");
                return nameList;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("display_name"));
                if (!TextUtils.isEmpty(name)) {
                    nameList.add(name);
                }
            }
            cursor.close();
            Logger.logDebug(TAG, "getContacts end :" + System.currentTimeMillis());
            return nameList;
        }
    }

    /**
     * Finds contacts whose display name equals contactName exactly and returns them with phones,
     * email and photo. A null context, failed check or null cursor gives an empty list. listId is
     * filled as a side effect with the ids of matched contacts that have numbers.
     */
    public static List<ContactInfo> getContactsInfoByName(Context context, String contactName, List<String> listId) {
        List<ContactInfo> contactInfoList = new ArrayList();
        if (context == null) {
            Logger.logError(TAG, " context is null");
            return contactInfoList;
        }
        if (!ContentProviderChecker.isTrustedProvider(Contacts.CONTENT_URI)) {
            return contactInfoList;
        }
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{"_id", "display_name", "photo_id", "lookup"};
        String[] selectionArgs = new String[]{contactName};
        Cursor cursor = cr.query(Contacts.CONTENT_URI,
                projection,
                "display_name =?",
                selectionArgs,
                null);
        if (cursor == null) {
            return new ArrayList(0);
        }
        Logger.logDebug(TAG, "query contacts count is " + cursor.getCount());
        doProcessContact(context, contactName, listId, contactInfoList, cursor);
        // Remove duplicates while keeping the original order
        Set<ContactInfo> set = new LinkedHashSet(contactInfoList);
        contactInfoList.clear();
        contactInfoList.addAll(set);
        return contactInfoList;
    }

    /**
     * Masks a phone number so that only its last four digits are visible.
     */
    public static String getLastNumber(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return "";
        }
        // For example, "13812345678" has length 11 and becomes "******5678", while "1234" has
        // length 4, which is below the limit of 5, and becomes "".
        if (phoneNum.length() < MASK_NUM_LIMIT_LENGTH) {
            return "";
        }
        return "******" + phoneNum.substring(phoneNum.length() - MASK_NUM_LENGTH);
    }

    /**
     * Returns the mark for num from the first provider row, or null when there is no row or the
     * row has no name. The trust check uses the base URI, and num is then URI-encoded and appended
     * to the query string.
     */
    public static NumberMark getNumMark(Context mContext, String num) {
        Logger.logDebug(TAG, "getNumMark start time is " + System.currentTimeMillis());
        ContentResolver resolver = mContext.getContentResolver();
        // The check uses the base URI without a number, so the number appended next does not
        // affect which provider is checked.
        if (!ContentProviderChecker.isTrustedProvider(Uri.parse("content://com.android.contacts.app/number_mark?number="))) {
            return null;
        }
        Uri uri = Uri.parse("content://com.android.contacts.app/number_mark?number=" + Uri.encode(num));
        String[] projection = new String[]{"NUMBER", "CLASSIFY", "NAME", "MARKED_COUNT", "IS_CLOUD", "DESCRIPTION", "SAVE_TIMESTAMP", "SUPPLIER"};
        NumberMark numberMark = null;
        // The resolver is checked for null only after the trust check, and the method returns null
        // when it is missing.
        if (resolver == null) {
            Logger.logError(TAG, "contentResolver is null");
            return null;
        }
        Cursor cursor = resolver.query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            String number = cursor.getString(cursor.getColumnIndex("NUMBER"));
            String classify = cursor.getString(cursor.getColumnIndex("CLASSIFY"));
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            if (!TextUtils.isEmpty(name)) {
                numberMark = new NumberMark(name);
            }
            // The number is logged only in its masked form.
            Logger.logDebug(TAG, "the getNumMark is name = " + name + " classify = " + classify + " num = " + getLastNumber(number));
        }
        cursor.close();
        Logger.logDebug(TAG, "getNumMark end time is " + System.currentTimeMillis());
        return numberMark;
    }

    /**
     * Matches originalNum exactly against the number column of the yellow-page provider and reads
     * only the first row. It returns null when the check fails, the cursor is null, there is no
     * row or the row has no name. Otherwise getYellowData builds the result with its id and an
     * optional photo.
     */
    public static YellowData getNumYellowPageData(Context mContext, String originalNum) {
        Logger.logDebug(TAG, "getNumYellowPageData start time is " + System.currentTimeMillis());
        ContentResolver resolver = mContext.getContentResolver();
        String yid = null;
        Uri uri = Uri.parse("content://com.android.contacts.app/yellow_page_data");
        if (!ContentProviderChecker.isTrustedProvider(uri)) {
            return null;
        }
        String[] projection = new String[]{"ypid", "name", "number", "photouri"};
        Cursor cursor = resolver.query(uri, projection, "number =?", new String[]{originalNum}, null);
        if (cursor == null) {
            return null;
        }
        YellowData yellowData = null;
        if (cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String photoUri = cursor.getString(cursor.getColumnIndex("photouri"));
            yid = cursor.getString(cursor.getColumnIndex("ypid"));
            if (!TextUtils.isEmpty(name)) {
                yellowData = getYellowData(resolver, name, photoUri, yid);
            }
            Logger.logDebug(TAG, "the getNumYellowPageData yid = " + yid);
        }
        cursor.close();
        Logger.logDebug(TAG, "getNumYellowPageData end time is " + System.currentTimeMillis());
        return yellowData;
    }

    /**
     * Writes location and operator into phoneCardInfo from the first numberlocation row that
     * matches standardNum exactly. It returns without changes for a null context, a failed check,
     * a null cursor, no row or an empty geolocation.
     */
    public static void getNumberLocation(Context context, String standardNum, PhoneCardInfo phoneCardInfo) {
        Logger.logDebug(TAG, "get number location start time is " + System.currentTimeMillis());
        if (context == null) {
            Logger.logError(TAG, " context is null");
            return;
        }
        ContentResolver cr = context.getContentResolver();
        Uri numberLocationUri = Uri.parse("content://com.huawei.numberlocation/numberlocation");
        String[] projection = new String[]{"number", "geolocation", "areacode"};
        if (ContentProviderChecker.isTrustedProvider(numberLocationUri)) {
            String[] selectionArgs = new String[]{standardNum};
            Cursor cursor = cr.query(numberLocationUri, projection, "number =?", selectionArgs, null);
            if (cursor == null) {
                return;
            }
            if (cursor.moveToFirst()) {
                String geoLocation = cursor.getString(cursor.getColumnIndex("geolocation"));
                if (!TextUtils.isEmpty(geoLocation)) {
                    // The geolocation is "<location> <operator>" when both are known
                    String[] geoLocations = geoLocation.split(" ");
                    // For example, "A B" sets location A and operator B, and "A B C" sets the same
                    // two while C is dropped. A single part "A" is stored whole as the location
                    // and leaves the operator untouched.
                    if (geoLocations.length >= LOCATION_LENGTH_BOUNDRAY) {
                        phoneCardInfo.setLocation(geoLocations[0]);
                        phoneCardInfo.setOperator(geoLocations[1]);
                    } else {
                        phoneCardInfo.setLocation(geoLocation);
                    }
                }
                Logger.logDebug(TAG, "the number location is " + geoLocation);
            }
            cursor.close();
            Logger.logDebug(TAG, "get number location end time is " + System.currentTimeMillis());
        }
    }

    /**
     * Removes spaces and hyphens, then formats the digits with PhoneNumberUtils for region CN. The
     * input is returned unchanged when it is empty, when nothing is left after stripping, or when
     * formatting yields an empty or null result.
     */
    public static String getShowFormatNum(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }
        String standard = phone.replaceAll(" |-", "");
        if (TextUtils.isEmpty(standard)) {
            return phone;
        }
        String formatNum = PhoneNumberUtils.formatNumber(standard, "CN");
        if (!TextUtils.isEmpty(formatNum)) {
            return formatNum;
        }
        return phone;
    }

    /**
     * Strips whitespace, the international prefix and any non-digit characters from a phone number.
     */
    public static String getStandardPhoneNum(String phone) {
        String phoneStr = phone;
        if (!TextUtils.isEmpty(phone)) {
            // The pattern removes every whitespace run, including inner ones, before the prefix
            // test, so "+86 138" is seen as "+86138".
            phoneStr = phone.replaceAll("\\s*", "");
        }
        // Only one prefix is removed, and only at the very start: "+86" is tested before "0086".
        if (phoneStr.startsWith(INTERNATIONAL_TELEPHONE_CODE_TYPE_ONE)) {
            phoneStr = phoneStr.substring(INTERNATIONAL_TELEPHONE_CODE_TYPE_ONE.length());
        } else if (phoneStr.startsWith(INTERNATIONAL_TELEPHONE_CODE_TYPE_TWO)) {
            phoneStr = phoneStr.substring(INTERNATIONAL_TELEPHONE_CODE_TYPE_TWO.length());
        } else {
            Logger.logDebug(TAG, "other telephone code type");
        }
        String resultStr = phoneStr.trim();
        if (TextUtils.isEmpty(resultStr)) {
            return resultStr;
        }
        // Example: "+86 138-1234-5678" loses its spaces to give "+86138-1234-5678", then its
        // prefix to give "138-1234-5678", then every non-digit to give "13812345678".
        Matcher matcher = Pattern.compile("[^0-9]").matcher(resultStr);
        return matcher.replaceAll("").trim();
    }

    /**
     * The yellow-page entry always carries name and yid. The photo is fetched only when photoUri
     * is not empty and is set only when its Base64 form is not empty.
     */
    private static YellowData getYellowData(ContentResolver conResolver, String name, String photoUri, String yid) {
        String photo;
        YellowData yellowData = new YellowData(name, yid);
        if (!TextUtils.isEmpty(photoUri)) {
            photo = getBase64PhotoByUri(conResolver, photoUri);
            if (!TextUtils.isEmpty(photo)) {
                yellowData.setPhoto(photo);
            }
        }
        return yellowData;
    }
}
