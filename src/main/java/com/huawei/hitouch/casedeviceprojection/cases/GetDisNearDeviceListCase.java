/*
 * Fetches nearby devices from the DIS data manager and hands them to the caller as a converted
 * device string. getDisNearTvDevice checks the service connection first; when it is down, it
 * releases and re-initializes the manager and sends the request only once onConnect fires. The
 * data manager comes from setDataManager and must be set before use.
 */
package com.huawei.hitouch.casedeviceprojection.cases;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.casedeviceprojection.datainterface.IDisDataManager;

import java.util.ArrayList;

/**
 * Get DIS near device
 */
public class GetDisNearDeviceListCase {
    private static final String TAG = "GetDisNearDeviceListCase";

    private IDisDataManager mDisDataManager = null;

    /**
     * get near device callback interface
     */
    public interface DisNearDeviceCaseCallback {
        /**
         * @param resultCode result code
         * @param deviceInfos device list
         */
        void onResult(int resultCode, String deviceInfos);
    }

    /**
     * build the DIS command data for requesting near devices
     *
     * @return command data
     */
    private String getDisRequestNearDeviceCommandData() {
        // An empty list is passed as the argument to the command builder.
        ArrayList<String> list = new ArrayList<>();
        String commandData = mDisDataManager.getRequestNearDeviceCommandData(list);
        Logger.logDebug(TAG, "getDisRequestNearDeviceCommandData: commandData:" +
                commandData);
        return commandData;
    }

    /**
     * get DIS nearby device return result
     *
     * @param callback callback
     */
    private void requestNearDeviceListFromDisDataManager(DisNearDeviceCaseCallback callback) {
        mDisDataManager.requestNearDeviceList(getDisRequestNearDeviceCommandData(),
                new IDisDataManager.IHiTouchDisCallback() {
                    @Override
                    public void onResult(int resultCode, String commandData) {
                        // If setDataManager(null) ran before the result arrived, the result is
                        // dropped and callback is never called. The raw resultCode is passed on
                        // unchanged together with the converted device string.
                        if (mDisDataManager != null) {
                            String convertResult = mDisDataManager.resultDataConvertToDeviceInfos(commandData);
                            callback.onResult(resultCode, convertResult);
                        }
                    }
                });
    }

    /**
     * get DIS near device
     *
     * @param callback callback
     */
    public void getDisNearTvDevice(DisNearDeviceCaseCallback callback) {
        // Either null returns without calling callback, so the caller gets no result at all.
        if ((callback == null) || (mDisDataManager == null)) {
            Logger.logError(TAG, "getDisNearTvDevice failed : disNearDeviceCaseCallback or "
                    + "mDisDataManager is null");
            return;
        }
        if (mDisDataManager.isServiceConnected()) {
            requestNearDeviceListFromDisDataManager(callback);
        } else {
            // The manager is released and then re-initialized. The request is sent only from
            // onConnect, and onDisConnected only logs, so a failed reconnect leaves callback
            // uncalled.
            mDisDataManager.release();
            mDisDataManager.init(new IDisDataManager.IHiTouchDisConnectionCallback() {
                @Override
                public void onConnect() {
                    Logger.logInfo(TAG, "reconnect DIS successfully.");
                    requestNearDeviceListFromDisDataManager(callback);
                }

                @Override
                public void onDisConnected() {
                    Logger.logInfo(TAG, "DIS service disconnected.");
                }
            });
        }
    }

    public void setDataManager(IDisDataManager disDataManager) {
        mDisDataManager = disDataManager;
    }
}
