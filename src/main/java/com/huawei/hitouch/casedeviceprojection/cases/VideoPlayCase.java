/*
 * Sends a chosen device's deep-link command through the DIS data manager and forwards the result
 * to the caller. projectSelectDevice builds the command string from the bean, then runs it at once
 * or after reconnecting DIS. setDataManager must be called first, since the manager is used
 * without a null check.
 */
package com.huawei.hitouch.casedeviceprojection.cases;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.casedeviceprojection.beans.ExecuteDeepLinkCommandDataBean;
import com.huawei.hitouch.casedeviceprojection.datainterface.IDisDataManager;

/**
 * Play video case
 */
public class VideoPlayCase {
    private static final String TAG = "VideoPlayCase";
    private IDisDataManager mDisDataManager = null;

    /**
     * video play case ExecuteCallback
     */
    public interface ExecuteCallback {
        /**
         * onResult
         *
         * @param statusCode status code
         * @param content content
         */
        void onResult(int statusCode, String content);
    }

    /**
     * execute Remote DeepLink command
     *
     * @param commandData command data
     * @param callback callback
     */
    private void executeRemoteDeepLinkByDisDataManager(String commandData,
                                                       ExecuteCallback callback) {
        mDisDataManager.executeRemoteDeepLink(commandData,
                new IDisDataManager.IHiTouchDisCallback() {
                    @Override
                    public void onResult(int resultCode, String content) {
                        // Status code and content are passed through as received.
                        callback.onResult(resultCode, content);
                    }
                });
    }

    /**
     * @param bean near ExThree tv device data translation to ExecuteDeepLinkCommandDataBean
     * @param callback callback
     */
    public void projectSelectDevice(ExecuteDeepLinkCommandDataBean bean,
                                    ExecuteCallback callback) {
        // The command string is built before the connection check, so the same string is reused if
        // a reconnect is needed.
        String commandData =
                mDisDataManager.getExecuteRemoteDeepLinkCommandData(bean);
        Logger.logDebug(TAG, "projectSelectDevice: getExecuteRemoteDeepLinkCommandData: "
                + commandData);
        if (mDisDataManager.isServiceConnected()) {
            executeRemoteDeepLinkByDisDataManager(commandData, callback);
        } else {
            Logger.logInfo(TAG, "reconnect DIS start.");
            // After release and init, only onConnect runs the command; onDisConnected only logs,
            // so callback is not called when the reconnect does not succeed.
            mDisDataManager.release();
            mDisDataManager.init(new IDisDataManager.IHiTouchDisConnectionCallback() {
                @Override
                public void onConnect() {
                    Logger.logInfo(TAG, "reconnect DIS successfully.");
                    executeRemoteDeepLinkByDisDataManager(commandData, callback);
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
