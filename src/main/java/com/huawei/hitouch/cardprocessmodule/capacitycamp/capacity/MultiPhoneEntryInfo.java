package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity;

import com.huawei.base.log.Logger;

import java.util.List;

/**
 * Multi Phone Entry Info
 */
public class MultiPhoneEntryInfo {
    /**
     * MULTI_PHONE_ACTION_CALL
     */
    public static final String MULTI_PHONE_ACTION_CALL = "call";
    /**
     * MULTI_PHONE_ACTION_SMS
     */
    public static final String MULTI_PHONE_ACTION_SMS = "sms";
    private static final String TAG = "MultiPhoneEntryInfo";
    /**
     * mPhoneNumbers and mPhoneTypes are parallel lists: the type at index i describes the number
     * at index i. Both stay null until a valid pair is set.
     */
    private List<String> mPhoneNumbers;
    private List<String> mPhoneTypes;
    /**
     * setAction stores any string; nothing checks that it is MULTI_PHONE_ACTION_CALL or
     * MULTI_PHONE_ACTION_SMS.
     */
    private String mAction;

    /**
     * get action of the phone, call or sms.
     *
     * @return the action
     */
    public String getAction() {
        return mAction;
    }

    /**
     * get multi phone number list
     *
     * @return list of phone number.
     */
    public List<String> getPhoneNumbers() {
        return mPhoneNumbers;
    }

    /**
     * get multi phone type list.
     *
     * @return list of phone type.
     */
    public List<String> getPhoneTypes() {
        return mPhoneTypes;
    }

    /**
     * set action of the phone, call or sms.
     *
     * @param action the action of the phone.
     */
    public void setAction(String action) {
        this.mAction = action;
    }

    /**
     * Set multi phone number list and type list; both lists must have the same size.
     *
     * @param phoneNumbers Multi phone number list
     * @param phoneTypes   Multi phone type list
     */
    public void setPhoneNumbersAndTypes(List<String> phoneNumbers, List<String> phoneTypes) {
        // A null list or a size mismatch is logged and ignored. Any lists stored earlier are kept
        // unchanged.
        if (phoneNumbers == null || phoneTypes == null) {
            Logger.logError(TAG, "phoneNumbers or numberTypes is null");
            return;
        }
        if (phoneNumbers.size() != phoneTypes.size()) {
            Logger.logError(TAG, "number and type count mismatch, numbersize=" + phoneNumbers.size() + ", typesize="
                    + phoneTypes.size());
            return;
        }
        // The lists are stored by reference, so later changes the caller makes to them show
        // through the getters.
        this.mPhoneNumbers = phoneNumbers;
        this.mPhoneTypes = phoneTypes;
    }
}
