/*
 * Opens a contact, starts adding a new contact, or opens a yellow-page entry, depending on which
 * keys the card data carries. parseMessage reads String values from a HashMap and sets mAction
 * from the last matching key in its fixed order. forwardServer dispatches on that action, and only
 * the add path reports to the callback.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.servercontroll.IServer;
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil;

import java.util.HashMap;

/**
 * 通讯录类CP。
 */
public class ContactsServer implements IServer {

    /**
     * mAction starts at this value, so an instance with no recognised key takes the lookup path.
     * It returns false there because the lookup key and contact id are empty.
     */
    private static final int CONTACTS_ACTION_LOOKUP = 0;

    private static final int CONTACTS_ACTION_ADD = 1;

    private static final int CONTACTS_ACTION_YELLOW_PAGE = 2;

    /**
     * 黄页 Uri
     */
    private static final String URL_YELLOW_PAGE = "content://com.android.contacts.app/yellow_page/";

    private static final String TAG = "ContactsServer";

    private Context mContext;
    private String mLoopupKey;
    private String mContactId;
    private String mNumber;
    private String mName;
    private String mYellowPageId;

    private int mAction;

    public ContactsServer(Context context) {
        this.mContext = context;
    }

    /**
     * Requires a number; the name is optional. Reports RCODE_SUCCESS or RCODE_FAIL with request
     * code 0 and returns whether the activity started. Without a number it reports RCODE_FAIL and
     * returns false.
     */
    private boolean contactsAdd(IForwardCallBack callBack) {
        if (!TextUtils.isEmpty(mNumber)) {
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, mNumber);
            if (!TextUtils.isEmpty(mName)) {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, mName);
            }
            boolean started = ActivityUtil.startupActivity(mContext, intent);
            if (callBack != null) {
                callBack.onResult(started ? IServer.RCODE_SUCCESS : IServer.RCODE_FAIL, 0, null);
            }
            return started;
        }
        if (callBack != null) {
            callBack.onResult(IServer.RCODE_FAIL, 0, null);
        }
        return false;
    }

    /**
     * Requires both the lookup key and a numeric contact id. An id such as "12a" fails parsing, is
     * logged and returns false.
     */
    private boolean contactsLoopup() {
        if (!TextUtils.isEmpty(mLoopupKey) && !TextUtils.isEmpty(mContactId)) {
            long contactId = 0L;
            try {
                contactId = Long.parseLong(mContactId);
            } catch (NumberFormatException exception) {
                Logger.logError(TAG, "contact id format error: " + mContactId);
                return false;
            }
            Uri contactUri = ContactsContract.Contacts.getLookupUri(contactId, mLoopupKey);
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    contactUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return ActivityUtil.startupActivity(mContext, intent);
        }
        return false;
    }

    private boolean yellowPageQuery() {
        if (TextUtils.isEmpty(mYellowPageId)) {
            return false;
        }
        Uri mUri = Uri.parse(URL_YELLOW_PAGE + mYellowPageId);
        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return ActivityUtil.startupActivity(mContext, intent);
    }

    @Override
    public boolean forwardServer(IForwardCallBack callBack) {
        // The lookup and yellow-page paths do not invoke the callback. Any other mAction value
        // returns false.
        if (mAction == CONTACTS_ACTION_LOOKUP) {
            return contactsLoopup();
        }
        if (mAction == CONTACTS_ACTION_ADD) {
            return contactsAdd(callBack);
        }
        if (mAction == CONTACTS_ACTION_YELLOW_PAGE) {
            return yellowPageQuery();
        }
        return false;
    }

    @Override
    public void parseMessage(int biOrigin, int category, Object data) {
        if (Logger.checkNull(TAG, data) || !(data instanceof HashMap<?, ?>)) {
            return;
        }

        HashMap<?, ?> hashMap = (HashMap<?, ?>) data;
        // Missing or non-String values are skipped, and later keys override earlier ones. If both
        // "lookupKey" and "number" are present, the action is ADD; an "id" key always wins and
        // makes it YELLOW_PAGE. Fields are only set, never cleared, so a second call keeps values
        // from the first.
        if (hashMap.containsKey("lookupKey") && hashMap.get("lookupKey") instanceof String) {
            mLoopupKey = (String) hashMap.get("lookupKey");
            mAction = CONTACTS_ACTION_LOOKUP;
        }
        if (hashMap.containsKey("contactId") && hashMap.get("contactId") instanceof String) {
            mContactId = (String) hashMap.get("contactId");
        }
        if (hashMap.containsKey("name") && hashMap.get("name") instanceof String) {
            mName = (String) hashMap.get("name");
        }

        if (hashMap.containsKey("number") && hashMap.get("number") instanceof String) {
            mNumber = (String) hashMap.get("number");
            mAction = CONTACTS_ACTION_ADD;
        }
        if (hashMap.containsKey("id") && hashMap.get("id") instanceof String) {
            mYellowPageId = (String) hashMap.get("id");
            mAction = CONTACTS_ACTION_YELLOW_PAGE;
        }
    }
}
