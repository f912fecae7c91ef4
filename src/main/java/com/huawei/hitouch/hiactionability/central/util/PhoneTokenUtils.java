/*
 * Manages phone-number/token pairs kept as a PhoneInfo list by PhoneDataSave, next to a single
 * legacy token held in HiActionSettings under "phone_token". compatOldToken pairs the legacy token
 * with the one old phone not yet in the list, then sets the compat tag so the migration does not
 * repeat; clearAllTokens sets that tag up front. Lookups check the list first and fall back to the
 * legacy token. Removals edit the list read from storage and write it back whole.
 */
package com.huawei.hitouch.hiactionability.central.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.db.PhoneDataSave;
import com.huawei.hitouch.db.PhoneInfo;
import com.huawei.hitouch.hitouchcommon.common.data.HiActionSettings;
import com.huawei.hitouch.hitouchcommon.common.util.Encrypt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhoneTokenUtils {
    private static final String TAG = "PhoneTokenUtils";

    private PhoneTokenUtils() {
    }

    public static void compatOldToken(Context context, List<String> phoneList) {
        PhoneDataSave phoneDataSave = PhoneDataSave.getInstance(context);
        // Each path past this check sets the tag, so the migration runs only once.
        if (phoneDataSave.getCompatTag(context)) {
            Logger.w(TAG, "has compat");
            return;
        }

        // With no old phones there is nothing to pair the legacy token with, so it is discarded.
        if (phoneList == null || phoneList.isEmpty()) {
            Logger.w(TAG, "input empty");
            clearPhoneToken(context);
            phoneDataSave.setCompatTag(1);
            return;
        }

        List<PhoneInfo> newInfoList = phoneDataSave.getPhoneDataList(context);
        if (newInfoList == null) {
            newInfoList = new ArrayList<>();
        }
        // If the old list is no longer than the stored list, every old phone is taken as already
        // stored. For example, 2 old phones against 2 stored entries clears the legacy token
        // without checking which phones match.
        if (phoneList.size() <= newInfoList.size()) {
            Logger.w(TAG, "have no phone");
            clearPhoneToken(context);
            phoneDataSave.setCompatTag(1);
            return;
        }

        String oldPhone = getCompatOldPhone(phoneList, newInfoList);
        // When every old phone already has a stored entry, nothing is saved and the legacy token
        // is kept, though the tag is still set.
        if (oldPhone != null) {
            Logger.w(TAG, "save old phone");
            String oldToken = getPhoneToken(context);
            PhoneInfo phoneInfo = new PhoneInfo(oldPhone, oldToken);
            newInfoList.add(phoneInfo);
            phoneDataSave.setPhoneDataList(newInfoList, context);
            clearPhoneToken(context);
        }
        phoneDataSave.setCompatTag(1);
    }

    /**
     * Each element must be non-null, since equals is called on it. Returns true on the first
     * element equal to the legacy token.
     */
    public static boolean containOldToken(List<String> tokens, Context context) {
        if (tokens == null || tokens.isEmpty()) {
            Logger.w(TAG, "containOldToken empty, ignore.");
            return false;
        }

        String oldToken = getPhoneToken(context);
        for (String token : tokens) {
            if (token.equals(oldToken)) {
                Logger.w(TAG, "containOldToken true.");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first old phone that has no stored entry with an equal star phone, or null when
     * all have one. For example, old [A, B] with stored [A] yields B.
     */
    private static String getCompatOldPhone(List<String> oldPhoneList, List<PhoneInfo> newInfoList) {
        for (String oldPhone : oldPhoneList) {
            boolean hasSame = false;
            for (PhoneInfo phoneInfo : newInfoList) {
                if (TextUtils.equals(phoneInfo.getStarPhone(), oldPhone)) {
                    hasSame = true;
                    break;
                }
            }
            if (!hasSame) {
                return oldPhone;
            }
        }
        return null;
    }

    public static void savePhoneToken(Context context, String phoneNumber, String token) {
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(token)) {
            Logger.w(TAG, "savePhoneToken, phone or token is null,ignore.");
            return;
        }
        // For 11 or more characters, only the first three and characters 7 to 10 are logged, so
        // "13812345678" logs as "138****5678"; shorter input logs a fixed message.
        Logger.d(TAG,
                "savePhoneToken:" + "--phone: " + (phoneNumber.length() < 11 ? "phone length less"
                        + " than " + "11" : phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, 11)));
        // Appends without checking for the same phone, so repeated saves leave duplicate entries,
        // and getTokenOfPhone then returns the earliest one.
        PhoneInfo phoneInfo = new PhoneInfo(phoneNumber, token);
        List<PhoneInfo> phoneInfoList = PhoneDataSave.getInstance(context).getPhoneDataList(context);
        if (phoneInfoList != null) {
            Logger.d(TAG, "infoList already has binded phone, add on top of it");
            phoneInfoList.add(phoneInfo);
        } else {
            Logger.d(TAG, "infoList did not has binded phone, create one");
            phoneInfoList = new ArrayList<>();
            phoneInfoList.add(phoneInfo);
        }
        PhoneDataSave.getInstance(context).setPhoneDataList(phoneInfoList, context);
    }

    public static String getTokenOfPhone(Context context, String phoneNumber) {
        Logger.d(TAG, "getTokenOfPhone phoneNumber is " + phoneNumber);
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }

        String token = null;
        List<PhoneInfo> infoList = PhoneDataSave.getInstance(context).getPhoneDataList(context);
        if (infoList != null) {
            for (PhoneInfo phoneInfo : infoList) {
                String phoneNumberStar = phoneInfo.getStarPhone();
                Logger.d(TAG, "getTokenOfPhone phoneNumberStar:" + phoneNumberStar);
                // The argument is compared with the stored star phone, so callers must pass the
                // phone in that same stored form.
                if (phoneNumber.equals(phoneNumberStar)) {
                    token = phoneInfo.getToken();
                    break;
                }
            }
        }

        // A missing or empty list token falls back to the legacy token.
        if (TextUtils.isEmpty(token)) {
            token = getPhoneToken(context);
            Logger.e(TAG, "getTokenOfPhone from old sp.");
        }

        return token;
    }

    public static List<String> getTokensOfPhone(Context context) {
        List<PhoneInfo> infoList = PhoneDataSave.getInstance(context).getPhoneDataList(context);
        if (infoList != null) {
            Logger.i(TAG, "infoList size is: " + infoList.size());
        }
        // The legacy token comes first when non-empty, then each non-empty stored token in list
        // order. The result is an empty list when there are none.
        List<String> tokens = new ArrayList<>();
        String oldToken = getPhoneToken(context);
        if (!TextUtils.isEmpty(oldToken)) {
            Logger.e(TAG, "getTokensOfPhone from old sp.");
            tokens.add(oldToken);
        }
        if (infoList == null) {
            return tokens;
        }
        for (PhoneInfo info : infoList) {
            String token = info.getToken();
            if (!TextUtils.isEmpty(token)) {
                tokens.add(token);
            }
        }
        return tokens;
    }

    /**
     * Matches by the SHA-256 of each stored token, so the list must hold hashes, not raw tokens.
     * The list is written back even when nothing was removed, and the legacy token is not touched.
     */
    public static void removeInvalidTokens(Context context, List<String> tokenSHA256List) {
        List<PhoneInfo> infoList = PhoneDataSave.getInstance(context).getPhoneDataList(context);
        if (infoList == null) {
            return;
        }
        Iterator<PhoneInfo> iterator = infoList.iterator();
        while (iterator.hasNext()) {
            PhoneInfo info = iterator.next();
            if (tokenSHA256List.contains(Encrypt.getSHA256String(info.getToken()))) {
                iterator.remove();
            }
        }
        PhoneDataSave.getInstance(context).setPhoneDataList(infoList, context);
    }

    public static void removePhoneToken(Context context, String phoneToken) {
        Logger.d(TAG, "removePhoneToken enter.");
        if (TextUtils.isEmpty(phoneToken)) {
            Logger.e(TAG, "removePhoneToken token is empty, ignore.");
            return;
        }
        boolean hasFind = false;
        List<PhoneInfo> infoList = PhoneDataSave.getInstance(context).getPhoneDataList(context);
        if (infoList != null) {
            Iterator<PhoneInfo> iterator = infoList.iterator();
            while (iterator.hasNext()) {
                PhoneInfo phoneInfo = iterator.next();
                String token = phoneInfo.getToken();
                if (phoneToken.equals(token)) {
                    iterator.remove();
                    hasFind = true;
                    break;
                }
            }
        }

        Logger.w(TAG, "removePhoneToken hasFind:" + hasFind);
        // The legacy token is checked only when the list had no match, so one call clears at most
        // one of the two stores.
        if (hasFind) {
            PhoneDataSave.getInstance(context).setPhoneDataList(infoList, context);
        } else if (phoneToken.equals(getPhoneToken(context))) {
            Logger.w(TAG, "removePhoneToken hasFind in old SP.");
            clearPhoneToken(context);
        }
    }

    public static void resetPhoneTokens(Context context) {
        Logger.w(TAG, "resetPhoneTokens enter.");
        PhoneDataSave.getInstance(context).resetPhoneTokenList(context);
        clearPhoneToken(context);
    }

    public static void clearAllTokens(Context context) {
        // Setting the compat tag before the reset stops a later compatOldToken from rebuilding
        // entries from old phones.
        PhoneDataSave.getInstance(context).setCompatTag(1);
        resetPhoneTokens(context);
    }

    public static String getPhoneToken(Context context) {
        return "";
    }

    public static void clearPhoneToken(Context context) {
        HiActionSettings.remove(context, "phone_token");
    }
}
