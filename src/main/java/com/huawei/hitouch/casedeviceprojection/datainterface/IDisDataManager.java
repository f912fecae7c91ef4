package com.huawei.hitouch.casedeviceprojection.datainterface;

import com.huawei.hitouch.casedeviceprojection.beans.EventInfo;
import com.huawei.hitouch.casedeviceprojection.beans.ExecuteDeepLinkCommandDataBean;

import java.util.List;

/**
 * DIS interface.
 */
public interface IDisDataManager {
    /**
     * callback interface of execute remote deep link or request near device list.
     */
    public interface IHiTouchDisCallback {
        /**
         * the callback of dis service.
         *
         * @param resultCode the code result
         * @param resultData the data result
         */
        void onResult(int resultCode, String resultData);
    }

    /**
     * callback interface of the dis service connection status.
     */
    public interface IHiTouchDisConnectionCallback {
        /**
         * the callback interface of dis service connected.
         */
        void onConnect();

        /**
         * the callback interface of dis service disconnected.
         */
        void onDisConnected();
    }

    /**
     * Send a command to execute the deep link.
     *
     * @param disExecuteRemoteDeepLinkBody DIS request body. Execute remote deep link.
     * @param iHiTouchDisCallback          After receiving the DIS response, call back.
     */
    void executeRemoteDeepLink(String disExecuteRemoteDeepLinkBody, IHiTouchDisCallback iHiTouchDisCallback);

    /**
     * Get the SDK version of dis.
     *
     * @return return the SDK version of dis
     */
    String getDisVersion();

    /**
     * Assemble the JSON body of the execute-remote-deep-link command sent to dis.
     *
     * @param commandDataBean dis execute remote deep link command data bean
     * @return Return the JSON string body of execute-remote-deep-link.
     */
    String getExecuteRemoteDeepLinkCommandData(ExecuteDeepLinkCommandDataBean commandDataBean);

    /**
     * Assemble the JSON body of the request-near-device-list command sent to dis.
     *
     * @param list Assemble a list of device type requests based on business parameters.
     * @return Return the JSON string body of request-near-device-list.
     */
    String getRequestNearDeviceCommandData(List<String> list);

    /**
     * Initialize DIS connection and callback callback dis connection status.
     *
     * @param iHiTouchDisConnectionCallback the connection status monitoring interface
     * @return Whether the service is dis is legal.
     */
    boolean init(IHiTouchDisConnectionCallback iHiTouchDisConnectionCallback);

    /**
     * Determine whether the DIS service is active or not.
     *
     * @return Whether the service is dis is legal.
     */
    boolean isDisServiceValid();

    /**
     * Is the dis connection fully initialized.
     *
     * @return Whether the service is dis connection fully initialized.
     */
    boolean isServiceConnected();

    /**
     * Release DIS connection.
     */
    void release();

    /**
     * Used to report HiTouch card exposure and click big data.
     *
     * @param eventId exposure or click event id.
     * @param eventInfoList Real event record,the real event type can be obtained through the eventId field.
     * @return Return code indicates that the dis report received is sent successfully or
     * a service error is returned.
     */
    int reportBigDataToDis(int eventId, List<EventInfo> eventInfoList);

    /**
     * Notify dis to discover nearby live devices.
     *
     * @param disRequestNearDeviceListBody Dis request near device list body.
     * @param responseByDisResultCallback The dis encapsulation interface returns the result to the business layer.
     * @return Return code indicates that the dis request near device list is sent successfully or
     * a service error is returned.
     */
    int requestNearDeviceList(String disRequestNearDeviceListBody, IHiTouchDisCallback responseByDisResultCallback);

    /**
     * Returns the result of discovering device information from the neighboring device and
     * converts the string serialized by DeviceInfo to the response based on the dis request near device.
     *
     * @param resultDataReturnByDis The result information returned by DIS response near request listener.
     * @return Near device list.
     */
    String resultDataConvertToDeviceInfos(String resultDataReturnByDis);
}
