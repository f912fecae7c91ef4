package com.huawei.hitouch.casedeviceprojection.datainterface;

import com.huawei.hitouch.casedeviceprojection.beans.DeleteUserInfoResultBean;
import com.huawei.hitouch.casedeviceprojection.beans.HiTouchCloudDeviceListResultBean;
import com.huawei.hitouch.casedeviceprojection.beans.SkillDispatchDeleteUserInfoBean;
import com.huawei.hitouch.casedeviceprojection.beans.TvProjectionDevice;
import com.huawei.hitouch.hitouchcommon.common.util.ReaderCallback;

import java.util.List;

/**
 * The common cloud interface.
 */
public interface ICloudDataManager {
    /**
     * Handles the device list cloud return result.
     *
     * @param cloudResult Cloud device list result
     * @return Return the device list
     */
    List<TvProjectionDevice> getAllDeviceListFromCloudResult(String cloudResult);

    /**
     * Get the hwClientInfo Information json
     *
     * @param huid        user Huawei ID
     * @param at          the at field of the client info
     * @param disVersion  the SDK version of dis
     * @return the hwClientInfo Information json string
     */
    String getAllDeviceListHwClientInfo(String huid, String at, String disVersion);

    /**
     * Get request the cloud device list body.
     *
     * @param hwClientInfo Different parameter information for different devices to get cloud information.
     * @param deviceInfos  Parameters for get device list from cloud.
     * @return Return the request body to get device list
     */
    String getRequestAllDeviceListBody(String hwClientInfo, String deviceInfos);

    /**
     * Sends a body from getRequestAllDeviceListBody to the cloud. Blocks until the answer comes,
     * so it must not run on the main thread.
     */
    void requestAllDeviceList(String requestBody, ReaderCallback<HiTouchCloudDeviceListResultBean> readerCallback);

    /**
     * Get the hwClientInfo Information json
     *
     * @param huid       user Huawei ID
     * @param at         the at field of the client info
     * @param disVersion the SDK version of dis
     * @return the hwClientInfo Information json string
     */
    String getTvPlayCardHwClientInfo(String huid, String at, String disVersion);

    /**
     * Send a request instruction to delete the personalized switch status of the cloud
     *
     * @param personalizationSwitchContent Delete user information
     */
    void informCloudDeleteUserInfo(String personalizationSwitchContent,
                                   ReaderCallback<DeleteUserInfoResultBean> readerCallback);

    /**
     * Build the bean body carried by the request CLOUD to delete the user switch.
     *
     * @param operationType Operation type,eg:10000000表示仅删除云帮搜用户的个性化开关;01100000表示仅删除云图用户的个性化开;11100000表示删除所有服务的个性化开关；
     * @return Requests cloud body parameters for removing user personalization information.
     */
    SkillDispatchDeleteUserInfoBean obtainUserInfoBean(String operationType, String phoneId);
}
