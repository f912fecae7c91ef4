/*
 * Copies data held by a HiAction content provider into this app's local stores and records a
 * per-item done flag for each copy. Three settings groups (tokenInfos, common_property,
 * serviceTypeMark) arrive as one JSON list from the provider's sp URI, while the express and
 * digest lists are fetched through DbTransmission. Each of the five items has a status read with
 * HiActionSettings.getTransmission and set with commitTransmission, where 1 means copied.
 * checkData is the entry point: it returns at once when all five are done, otherwise it either
 * marks everything done or runs startTransmission, which fills the missing items and reports the
 * product of all five statuses.
 */
package com.huawei.hitouch.hiactionability.central.datatransmission;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.db.PhoneDataSave;
import com.huawei.hitouch.hitouchcommon.common.data.HiActionSettings;
import com.huawei.scanner.privacy.provider.ContentProviderChecker;
import com.huawei.scanner.safelabel.impl.DataTransmissionStorage;
import com.huawei.scanner.safelabel.storage.LocalPersistentStorage;
import com.huawei.scanner.safelabel.storage.StorageFactory;
import com.huawei.scanner.common2.ProductUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransmissionManager {
    private static final int COMMIT_SUCCESS = 1;
    private static final int COMMIT_UNDONE = 0;
    private static final String DIGEST_TRANSMISSION_STATUS = "digest_transmission_status";
    /**
     * Package-private so other classes in this package can reach the same provider paths.
     */
    static final String DIGEST_TRANSMISSION_URI = "content://com.huawei.hiaction.provider.MessageProvider/getdigestlist";
    private static final String EXPRESS_TRANSMISSION_STATUS = "express_transmission_status";
    static final String EXPRESS_TRANSMISSION_URI = "content://com.huawei.hiaction.provider.MessageProvider/getexpresslist";
    private static final String HIACTION_SP_URI = "content://com.huawei.hiaction.provider.MessageProvider/getspdata";
    private static final int HIACTION_STATUS_TYPE_1 = 1;
    private static final int HIACTION_STATUS_TYPE_2 = 2;
    private static final int INITIAL_SIZE = 4;
    private static final String PHONE_TOKEN_TRANSMISSION_STATUS = "phone_token_transmission_status";
    private static final String SWITCH_TRANSMISSION_STATUS = "switch_transmission_status";
    private static final String TAG = "TransmissionManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile TransmissionManager sAdapter;

    /**
     * Returns true in every case where nothing is to be copied: untrusted provider, null cursor,
     * no rows, bad JSON or SQLException. Otherwise it returns the data_transmission_completed
     * value found under common_property, which is false when that sheet or key is missing. The
     * cursor is closed in finally on every path.
     */
    private static boolean checkHiActionDataFlag(Context context) {
        Uri spUri = Uri.parse(HIACTION_SP_URI);
        if (!ContentProviderChecker.isTrustedProvider(spUri)) {
            return true;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(spUri, null, null, null, null);
            if (cursor == null) {
                Logger.logDebug(TAG, "the sp data is null");
                return true;
            }
            // Only the first row's splist column is read; any further rows are ignored.
            if (cursor.moveToFirst()) {
                String spListJson = cursor.getString(cursor.getColumnIndex("splist"));
                Logger.logDebug(TAG, "the value is " + spListJson);
                try {
                    JSONArray spList = new JSONArray(spListJson);
                    boolean completeState = getCompleteState(spList, spList.length());
                    return completeState;
                } catch (JSONException unused) {
                    Logger.logError(TAG, "checkHiActionDataFlag json error ");
                }
            }
            // Reached when the cursor is empty or the JSON could not be parsed, so both count as
            // nothing to copy.
            return true;
        } catch (SQLException e) {
            Logger.logDebug(TAG, "SQLException: " + e.getMessage());
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * With statuses of 0 or 1 the product is 1 only when all five items are done; for example
     * 1·1·1·0·1 gives 0 because the express list is still pending.
     */
    private int checkLoaclTransmission(Context context) {
        return HiActionSettings.getTransmission(context, "tokenInfos") * HiActionSettings.getTransmission(context, "common_property") * HiActionSettings.getTransmission(context, "serviceTypeMark") * HiActionSettings.getTransmission(context, EXPRESS_TRANSMISSION_STATUS) * HiActionSettings.getTransmission(context, DIGEST_TRANSMISSION_STATUS);
    }

    /**
     * Callers get no result; success shows only in the stored statuses.
     */
    public void checkData(Context context) {
        if (checkLoaclTransmission(context) == 1) {
            return;
        }
        boolean checkHiActionDataFlag = checkHiActionDataFlag(context);
        Logger.logDebug(TAG, "the check hiaction data flag is " + checkHiActionDataFlag);
        // A true flag marks all five items done without copying anything, while false starts the
        // real copy.
        if (checkHiActionDataFlag) {
            commitAllTransmission(context);
        } else {
            Logger.logDebug(TAG, "startTransmission from checkdata");
            startTransmission(context);
        }
    }

    /**
     * Returns 1 and records success when the provider is untrusted (nothing can be fetched) or
     * when DbTransmission copies the digest list. On failure it returns 0 and leaves the status
     * unset, so a later startTransmission tries again.
     */
    public int digestTransmission(Context context) {
        Logger.logDebug(TAG, "start to digestTransmission");
        Uri digestUri = Uri.parse(DIGEST_TRANSMISSION_URI);
        if (!ContentProviderChecker.isTrustedProvider(digestUri)) {
            HiActionSettings.commitTransmission(context, DIGEST_TRANSMISSION_STATUS, 1);
            return 1;
        } else if (DbTransmission.getInstance().getDbData(context, digestUri)) {
            Logger.logDebug(TAG, "digest data to transmission success");
            HiActionSettings.commitTransmission(context, DIGEST_TRANSMISSION_STATUS, 1);
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Same pattern as digestTransmission, applied to the express list and its own status key.
     */
    public int expressTransmission(Context context) {
        Logger.logDebug(TAG, "start to expressTransmission");
        Uri expressUri = Uri.parse(EXPRESS_TRANSMISSION_URI);
        if (!ContentProviderChecker.isTrustedProvider(expressUri)) {
            HiActionSettings.commitTransmission(context, EXPRESS_TRANSMISSION_STATUS, 1);
            return 1;
        } else if (DbTransmission.getInstance().getDbData(context, expressUri)) {
            Logger.logDebug(TAG, "express data to transmission success");
            HiActionSettings.commitTransmission(context, EXPRESS_TRANSMISSION_STATUS, 1);
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * The writeStatusSet map holds the groups still requested (TRUE) and is updated in place:
     * handled groups are set to FALSE. Only entries named common_property, tokenInfos or
     * serviceTypeMark are processed, and other names are skipped. A JSONException skips
     * doLastTransmission, so no status is committed for that run.
     */
    public void parseSpData(Context context, String spListJson, Map<String, Boolean> writeStatusSet) {
        try {
            JSONArray jsonArray = new JSONArray(spListJson);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String sharedPreferencesName = jsonObject.optString("fileName");
                JSONArray spDataList = jsonObject.optJSONArray("spDataList");
                char c = '\uffff';
                int hashCode = sharedPreferencesName.hashCode();
                // The hash comparisons only narrow the choice; the equals call on each branch
                // decides, so c leaves its default only for the three exact names.
                if (hashCode != -732111447) {
                    if (hashCode != 80993036) {
                        if (hashCode == 554140412 && sharedPreferencesName.equals("serviceTypeMark")) {
                            c = 2;
                        }
                    } else if (sharedPreferencesName.equals("tokenInfos")) {
                        c = 1;
                    }
                } else if (sharedPreferencesName.equals("common_property")) {
                    c = 0;
                }
                if (c == 0 || c == 1 || c == 2) {
                    handleParseSpCaseData(context, sharedPreferencesName, spDataList, writeStatusSet);
                }
            }
            // Commits every group still TRUE after the loop, meaning it was requested but absent
            // from the provider's list, so a missing group does not keep the copy pending forever.
            doLastTransmission(context, writeStatusSet);
        } catch (JSONException unused) {
            Logger.logDebug(TAG, "the json error");
        }
    }

    /**
     * Copies whatever is still pending and returns the product of the five statuses: 1 when
     * everything is done, 0 otherwise. The map passed to tansmissionSpData lists only the groups
     * whose status is 0.
     */
    public int startTransmission(Context context) {
        int allStatus;
        Boolean requested = Boolean.TRUE;
        // Holding the lock across reads and copies keeps two callers on the same instance from
        // copying the same group twice.
        synchronized (this) {
            int tokenInfosStatus = HiActionSettings.getTransmission(context, "tokenInfos");
            int commonPropertyStatus = HiActionSettings.getTransmission(context, "common_property");
            int serviceTypeMarkStatus = HiActionSettings.getTransmission(context, "serviceTypeMark");
            Map hashMap = new HashMap(INITIAL_SIZE);
            if (tokenInfosStatus == 0) {
                hashMap.put("tokenInfos", requested);
            }
            if (commonPropertyStatus == 0) {
                hashMap.put("common_property", requested);
            }
            if (serviceTypeMarkStatus == 0) {
                hashMap.put("serviceTypeMark", requested);
            }
            // The statuses are read again after the copy because tansmissionSpData commits them
            // through HiActionSettings instead of returning them.
            if (!hashMap.isEmpty()) {
                getInstance().tansmissionSpData(context, hashMap);
                tokenInfosStatus = HiActionSettings.getTransmission(context, "tokenInfos");
                commonPropertyStatus = HiActionSettings.getTransmission(context, "common_property");
                serviceTypeMarkStatus = HiActionSettings.getTransmission(context, "serviceTypeMark");
            }
            int expressStatus = HiActionSettings.getTransmission(context, EXPRESS_TRANSMISSION_STATUS);
            // A stored 1 is reused without fetching. When ProductUtils.isHonorNewSdk() is true,
            // the stored value is also used, so a 0 stays 0 and the express list is never fetched
            // on such products.
            int expressTransmission = (expressStatus == 1 || ProductUtils.isHonorNewSdk()) ? expressStatus : getInstance().expressTransmission(context);
            int digestStatus = HiActionSettings.getTransmission(context, DIGEST_TRANSMISSION_STATUS);
            Logger.logDebug(TAG, "digestStatus is :" + digestStatus);
            // The digest status follows the same rule as express, and all five values are
            // multiplied so that any single 0 makes the result 0.
            allStatus = expressTransmission * ((digestStatus == 1 || ProductUtils.isHonorNewSdk()) ? digestStatus : getInstance().digestTransmission(context)) * tokenInfosStatus * commonPropertyStatus * serviceTypeMarkStatus;
        }
        return allStatus;
    }

    /**
     * Returns quietly with no status change when the provider is untrusted, the cursor is null or
     * empty, or the query throws SQLException. Those groups then stay 0 and are retried on the
     * next call.
     */
    public void tansmissionSpData(Context context, Map<String, Boolean> writeStatusSet) {
        Logger.logDebug(TAG, "start to getSpData");
        Uri spUri = Uri.parse(HIACTION_SP_URI);
        if (!ContentProviderChecker.isTrustedProvider(spUri)) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(spUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String spListJson = cursor.getString(cursor.getColumnIndex("splist"));
                    Logger.logDebug(TAG, "the value is " + spListJson);
                    parseSpData(context, spListJson, writeStatusSet);
                }
                return;
            }
            Logger.logDebug(TAG, "the sp data is null");
        } catch (SQLException e) {
            Logger.logError(TAG, "SQLException: ");
            Logger.logDebug(TAG, "SQLException: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes 1 for all five keys through DataTransmissionStorage; the context argument is not used
     * here.
     */
    private static void commitAllTransmission(Context context) {
        LocalPersistentStorage storage = new DataTransmissionStorage();
        storage.putInt("tokenInfos", COMMIT_SUCCESS);
        storage.putInt("common_property", COMMIT_SUCCESS);
        storage.putInt("serviceTypeMark", COMMIT_SUCCESS);
        storage.putInt(EXPRESS_TRANSMISSION_STATUS, COMMIT_SUCCESS);
        storage.putInt(DIGEST_TRANSMISSION_STATUS, COMMIT_SUCCESS);
    }

    /**
     * Each still-TRUE key is committed as 1 and flipped to FALSE, so running this again on the
     * same map commits nothing new.
     */
    private void doLastTransmission(Context context, Map<String, Boolean> writeStatusSet) {
        for (Map.Entry<String, Boolean> entry : writeStatusSet.entrySet()) {
            String key = entry.getKey();
            boolean isPending = entry.getValue().booleanValue();
            Logger.logDebug(TAG, "transmission file is key = " + key + " value = " + isPending);
            if (isPending) {
                HiActionSettings.commitTransmission(context, key, COMMIT_SUCCESS);
                writeStatusSet.put(key, Boolean.FALSE);
            }
        }
    }

    /**
     * Scans the sheets in order and returns the flag of the first one named common_property, or
     * false if none exists. The step COMMIT_SUCCESS equals 1, so every sheet is visited.
     */
    private static boolean getCompleteState(JSONArray spList, int length) {
        Logger.logDebug(TAG, "enter get complete state");
        int i = 0;
        while (i < length) {
            JSONObject sheet = spList.optJSONObject(i);
            if ("common_property".equals(sheet.optString("fileName"))) {
                return getCompleteStateFromJsonArray(sheet.optJSONArray("spDataList"));
            }
            i += COMMIT_SUCCESS;
        }
        return false;
    }

    /**
     * Returns the first data_transmission_completed value; optBoolean yields false when the value
     * is missing or not a boolean.
     */
    private static boolean getCompleteStateFromJsonArray(JSONArray spDataList) {
        int length = spDataList.length();
        for (int i = 0; i < length; i += COMMIT_SUCCESS) {
            JSONObject item = spDataList.optJSONObject(i);
            if ("data_transmission_completed".equals(item.optString("key"))) {
                boolean isCompleted = item.optBoolean("value");
                Logger.logDebug(TAG, "the check complet state is " + isCompleted);
                return isCompleted;
            }
        }
        Logger.logDebug(TAG, "enter get complete state and return false");
        return false;
    }

    /**
     * Acts only when the group is present in the map and still TRUE, so a group handled earlier,
     * or one not requested, is skipped.
     */
    private void handleParseSpCaseData(Context context, String sharedPreferencesName, JSONArray spDataList, Map<String, Boolean> writeStatusSet) {
        if (!writeStatusSet.containsKey(sharedPreferencesName) || !writeStatusSet.get(sharedPreferencesName).booleanValue()) {
            return;
        }
        // These checks test which keys the map holds, not the current group name. writeData
        // therefore runs for any requested group, tokenInfos included, whenever common_property or
        // serviceTypeMark is in the map, and saveTokenInfoData does its own name check.
        if (writeStatusSet.containsKey("common_property") || writeStatusSet.containsKey("serviceTypeMark")) {
            writeData(context, sharedPreferencesName, spDataList);
        }
        if (writeStatusSet.containsKey("tokenInfos")) {
            saveTokenInfoData(context, sharedPreferencesName, spDataList);
        }
        // Set to FALSE even when the writers return early on a null list, which keeps
        // doLastTransmission from committing this group.
        writeStatusSet.put(sharedPreferencesName, Boolean.FALSE);
    }

    /**
     * Lazily creates one shared instance; the second null check inside the lock stops two threads
     * from each building one.
     */
    public static final TransmissionManager getInstance() {
        if (sAdapter == null) {
            synchronized (TransmissionManager.class) {
                if (sAdapter == null) {
                    sAdapter = new TransmissionManager();
                }
            }
        }
        return sAdapter;
    }

    /**
     * Acts only for the tokenInfos group with a non-null list, and commits its status only after
     * every item has been read.
     */
    private void saveTokenInfoData(Context context, String fileName, JSONArray dataList) {
        Logger.logDebug(TAG, "start to tansmissiondata fileName is " + fileName + " start time is " + System.currentTimeMillis());
        if (dataList == null) {
            return;
        } else if (!"tokenInfos".equals(fileName)) {
            return;
        } else {
            int length = dataList.length();
            for (int i = 0; i < length; i += COMMIT_SUCCESS) {
                JSONObject item = dataList.optJSONObject(i);
                String key = item.optString("key");
                // compat becomes the integer tag 1 for true and 0 otherwise, with a missing value
                // counting as false; tokencodes is stored as a string key.
                if ("compat".equals(key)) {
                    PhoneDataSave.getInstance(context).setCompatTag(item.optBoolean("value") ? COMMIT_SUCCESS : 0);
                } else if ("tokencodes".equals(key)) {
                    PhoneDataSave.getInstance(context).setTokenKey(item.optString("value"));
                } else {
                    Logger.logDebug(TAG, "key is other value.");
                }
            }
            HiActionSettings.commitTransmission(context, fileName, COMMIT_SUCCESS);
        }
    }

    /**
     * Picks the storage method from the runtime type of the JSON value. Android's JSON parser
     * gives Integer for small whole numbers, so {"value":5} is stored with putInt, while 1.5
     * arrives as a Double and falls through to putString("1.5").
     */
    private static void setProperty(LocalPersistentStorage storage, String key, Object value) {
        if (value instanceof String) {
            storage.putString(key, (String) value);
        } else if (value instanceof Integer) {
            storage.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            storage.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            storage.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            storage.putLong(key, ((Long) value).longValue());
        } else {
            storage.putString(key, value.toString());
        }
    }

    /**
     * Copies one settings group item by item and then marks the group done; a null list returns
     * before any commit.
     */
    private void writeData(Context context, String fileName, JSONArray dataList) {
        Logger.logDebug(TAG, "start to tansmissiondata fileName is " + fileName + " start time is " + System.currentTimeMillis());
        if (dataList == null) {
            return;
        }
        StorageFactory storageFactory = new StorageFactory();
        int length = dataList.length();
        for (int i = 0; i < length; i += COMMIT_SUCCESS) {
            JSONObject item = dataList.optJSONObject(i);
            String key = item.optString("key");
            // The two comm_enable keys switch HiAction status types 1 and 2 on or off with the
            // item's int value and are not written to the group's storage.
            if ("comm_enable_1".equals(key)) {
                HiActionSettings.enableType(context, COMMIT_SUCCESS, item.optInt("value"));
            } else if ("comm_enable_2".equals(key)) {
                HiActionSettings.enableType(context, HIACTION_STATUS_TYPE_2, item.optInt("value"));
            } else {
                // Every other key goes into storage named after the group under "safe_label_s2"; a
                // storage object is created for each such item.
                LocalPersistentStorage storage = storageFactory.createStorage(fileName, "safe_label_s2");
                setProperty(storage, key, item.opt("value"));
            }
        }
        // Committed after the loop, so an exception part way through leaves the group at 0 and it
        // is copied again later.
        HiActionSettings.commitTransmission(context, fileName, COMMIT_SUCCESS);
        Logger.logDebug(TAG, "start to tansmissiondata fileName is " + fileName + " end time is " + System.currentTimeMillis());
    }
}
