/*
 * Turns the email entities found by NLP analysis into one card that holds an EmailInfo for each
 * distinct, non-empty address, filled in from the device contacts where possible. getEmailData
 * first lets fillinNames copy names from the NLP contact relations onto the entities. It then
 * removes repeated addresses and builds an EmailInfo per address, calling getNameAndPhotoByEmail,
 * which queries the contacts provider and in turn calls getContactPhoto. The email entity list
 * inside nlpDetail is changed in place, so anything else holding that NlpDetail sees the names set
 * and the duplicates gone. All members are static.
 */
package com.huawei.hitouch.textdetectmodule.cards.local;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.nlp.NlpDetail;
import com.huawei.hitouch.hitouchcommon.common.nlp.entity.EmailEntity;
import com.huawei.hitouch.hitouchcommon.common.nlp.entity.NameEntity;
import com.huawei.hitouch.hitouchcommon.common.nlp.rel.ContactRelEntity;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;
import com.huawei.hitouch.hitouchsdk.bean.Card;
import com.huawei.hitouch.hitouchsdk.bean.EmailInfo;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱工具类
 */
public class EmailCardUtil {
    private static final String TAG = "EmailCardUtil";
    private static final int COMPRESS_QUALITY = 90;

    /**
     * Private so the static helpers are never instantiated.
     */
    private EmailCardUtil() {

    }

    /**
     * Each relation pairs an index into the NLP name list with an index into emailEntityList, and
     * the name's standard form is written onto the email entity at that index. It must run before
     * deduplication, because removing entries would shift the indexes the relations point at.
     */
    private static void fillinNames(NlpDetail nlpDetail, List<EmailEntity> emailEntityList) {
        // With no relation data there is nothing to link, so the entities keep whatever names they
        // already have.
        if (nlpDetail.getRelEntity() == null) {
            return;
        }
        ContactRelEntity contactRelEntity = nlpDetail.getRelEntity().getContactRelEntity();
        if (contactRelEntity != null) {
            List<ContactRelEntity.ContactRelEntityInfo> relEntityList = contactRelEntity.getEntities();
            if (relEntityList == null) {
                return;
            }
            for (ContactRelEntity.ContactRelEntityInfo contactRelEntityInfo : relEntityList) {
                int nameIndex = contactRelEntityInfo.getName();
                int emailIndex = contactRelEntityInfo.getEmail();
                // Example: a relation with name 0 and email 2 sets the third email entity's name
                // to the first name entity's standard name.
                NameEntity entity = nlpDetail.getEntity().getNames().get(nameIndex);
                EmailEntity emailEntity = emailEntityList.get(emailIndex);
                emailEntity.setName(entity.getStandardName());
            }
        }
    }

    /**
     * Reads the photo blob of one Data row by its id, decodes it to a Bitmap, converts that to
     * Base64 through BitmapUtil, and stores the result on emailInfo. Negative ids and rows without
     * a blob leave emailInfo unchanged.
     */
    private static void getContactPhoto(Context context, long photoId, EmailInfo emailInfo) {
        byte[] photo = null;
        Uri photoUri = ContentUris.withAppendedId(Data.CONTENT_URI, photoId);
        if (photoId < 0) {
            Logger.logInfo("EmailCardUtil", "Illegal photoId,ignore");
            return;
        }
        // Only Photo.PHOTO is projected, so the blob is always at column 0 below.
        Cursor cursor = context.getContentResolver().query(photoUri, new String[]{Photo.PHOTO}, null, null, null);
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            photo = cursor.getBlob(0);
        }
        // The cursor is closed before decoding, so it is not held open while the image is
        // processed.
        cursor.close();
        if (photo != null) {
            Bitmap face = BitmapFactory.decodeByteArray(photo, 0, photo.length);
            String contactPhoto = BitmapUtil.bitmapToBase64(face);
            emailInfo.setContactPhoto(contactPhoto);
        } else {
            Logger.logDebug(TAG, "no photo");
        }

    }

    /**
     * Adds exactly one card to cards whenever the email list is non-null, even if every address
     * turns out empty and the card's list is empty. It adds nothing when nlpDetail or its email
     * list is null. nlpDetail.getEntity() is dereferenced without a check, so callers must ensure
     * it is non-null, as LocalCardUtil does.
     */
    public static void getEmailData(Context context, NlpDetail nlpDetail, List<Card> cards) {
        if (nlpDetail == null) {
            Logger.logDebug(TAG, "getEmailData nlpDetail is null");
            return;
        }
        List<EmailEntity> emailEntityList = nlpDetail.getEntity().getEmails();
        if (emailEntityList == null) {
            Logger.logDebug(TAG, "getEmailData emailEntityList is null");
            return;
        }
        //填充邮件关联的人名
        fillinNames(nlpDetail, emailEntityList);
        //去重
        for (int i = 0; i < emailEntityList.size() - 1; i++) {
            // For each i, j walks from the end down to i + 1 and removes later copies, so the
            // first occurrence is kept. Walking backwards means a removal never skips an unchecked
            // element. Example: [a, b, a, a] with i = 0 removes index 3, then index 2, and keeps
            // b, giving [a, b]. The outer bound is re-read each pass, so the shrinking list is
            // handled. TextUtils.equals also treats two null addresses as equal.
            for (int j = emailEntityList.size() - 1; j > i; j--) {
                if (TextUtils.equals(emailEntityList.get(j).getEmail(), emailEntityList.get(i).getEmail())) {
                    emailEntityList.remove(j);
                }
            }
        }
        List<EmailInfo> emailInfoList = new ArrayList<>();
        for (EmailEntity emailEntity : emailEntityList) {
            String emailData = emailEntity.getEmail();
            // Null or empty addresses are dropped here, after deduplication, and produce no
            // EmailInfo.
            if (TextUtils.isEmpty(emailData)) {
                continue;
            }
            String name = emailEntity.getName();
            // Defaults a missing name to an empty string, so EmailInfo never receives null from
            // this path.
            if (name == null) {
                name = "";
            }
            EmailInfo emailInfo = new EmailInfo(emailData, name);
            Logger.logDebug(TAG, "emailData :" + StringUtil.getLastNumber(emailData));
            // May replace the NLP-derived name with the contact's display name and add a contact
            // id and photo.
            getNameAndPhotoByEmail(context, emailData, emailInfo);
            emailInfoList.add(emailInfo);
        }
        Logger.logDebug(TAG, "getEmailData emailInfoList size:" + emailInfoList.size());
        // The whole address list goes into a single card, unlike URLs, which get one card each.
        Card card = new Card(23);
        card.setObject(emailInfoList);
        cards.add(card);
    }

    /**
     * Does nothing without READ_CONTACTS. Otherwise it queries Data rows of the email MIME type
     * whose address equals emailData exactly, and uses only the first matching row. An
     * SQLException is logged and swallowed, leaving emailInfo with whatever was already set.
     */
    public static void getNameAndPhotoByEmail(Context context, String emailData, EmailInfo emailInfo) {
        int checkSelfPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        if (checkSelfPermission != PermissionChecker.PERMISSION_GRANTED) {
            Logger.logError(TAG, "getNameAndPhotoByEmail there is no contact permission");
            return;
        }
        Cursor cursor = null;
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            Logger.logError(TAG, " ContentResolver cr is null");
            return;
        }
        try {
            String[] projection = new String[]{Data._ID, Data.DISPLAY_NAME, Data.PHOTO_ID};
            // Email.ADDRESS is a generic data column shared by all row kinds, so the MIMETYPE
            // condition is what limits the match to email rows.
            String selectionPhone = Data.MIMETYPE + " =? AND " + Email.ADDRESS + "=?";
            cursor = cr.query(Data.CONTENT_URI, projection, selectionPhone, new String[]{Email.CONTENT_ITEM_TYPE, emailData}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only a non-empty display name overrides the name already on emailInfo.
                String name = cursor.getString(cursor.getColumnIndex(Data.DISPLAY_NAME));
                if (!TextUtils.isEmpty(name)) {
                    emailInfo.setName(name);
                }
                String contactId = cursor.getString(cursor.getColumnIndex(Data._ID));
                if (!TextUtils.isEmpty(contactId)) {
                    emailInfo.setContactId(contactId);
                }
                // The photo id is passed on unchecked; getContactPhoto ignores negative values.
                long photoId = cursor.getLong(cursor.getColumnIndex(Data.PHOTO_ID));
                Logger.logDebug(TAG, "getContactsInfo start query photo" + System.currentTimeMillis());
                getContactPhoto(context, photoId, emailInfo);
                Logger.logDebug(TAG, "getContactsInfo start query photo" + System.currentTimeMillis());
            }
        } catch (SQLException e) {
            Logger.logDebug(TAG, "SQLException: " + e.getMessage());
        } finally {
            // Runs on every path, including after an SQLException, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
