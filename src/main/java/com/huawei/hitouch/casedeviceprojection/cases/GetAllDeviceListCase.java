/*
 * Finds the TV devices that can play a given url and turns them into deep-link command beans for a
 * device-picking dialog. getAllDeviceList chains three asynchronous steps. It asks
 * GetDisNearDeviceListCase for nearby devices, signs in through GetHmsInfoCase to get a uid and
 * access token, then posts the cloud request to ThreadPoolManager2. The ReaderCallback from
 * getCallback maps the cloud answer through processDeviceListForDialog into
 * ExecuteDeepLinkCommandDataBean items, with mTvUrl as each command uri. All five setters must be
 * called before getAllDeviceList, since none of these collaborators is checked for null there.
 */
package com.huawei.hitouch.casedeviceprojection.cases;

import android.content.Context;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.casedeviceprojection.beans.ExecuteDeepLinkCommandDataBean;
import com.huawei.hitouch.casedeviceprojection.beans.HiTouchCloudDeviceListResultBean;
import com.huawei.hitouch.casedeviceprojection.beans.TvProjectionDevice;
import com.huawei.hitouch.casedeviceprojection.datainterface.ICloudDataManager;
import com.huawei.hitouch.casedeviceprojection.datainterface.IDisDataManager;
import com.huawei.hitouch.hitouchcommon.common.util.CommonUtils;
import com.huawei.hitouch.hitouchcommon.common.util.ReaderCallback;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;
import com.huawei.scanner.commonutil.GsonUtils;
import com.huawei.scanner.threading.ThreadPoolManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Get TV all device list
 */
public class GetAllDeviceListCase {
    /**
     * Fixed sid value written into every command bean.
     */
    private static final String DIS = "dis";
    private static final String TAG = "GetAllDeviceListCase";

    private Context mContext = null;
    /**
     * Uri put into each bean's command data; it is fixed at construction, and an empty value makes
     * every successful cloud answer yield an empty list.
     */
    private String mTvUrl = null;

    private GetDisNearDeviceListCase mGetDisNearDeviceListCase = null;

    private ICloudDataManager mCloudDataManager = null;
    private IDisDataManager mDisDataManager = null;

    private GetHmsInfoCase mGetHmsInfoCase = null;
    private GetDisVersionCase mGetDisVersionCase = null;

    /**
     * get TV all device callback interface
     */
    public interface AllDeviceListCallback {
        /**
         * @param deviceList tv device list
         */
        void onResult(List<ExecuteDeepLinkCommandDataBean> deviceList);
    }

    /**
     * GetAllDeviceListCase construct function
     *
     * @param context context
     * @param tvUrl tv url
     */
    public GetAllDeviceListCase(Context context, String tvUrl) {
        mContext = context;
        mTvUrl = tvUrl;
    }

    /**
     * get cloud return callback
     *
     * @param serverDeviceList device list
     * @param uid uid
     * @param at at
     * @param callback callback
     */
    private ReaderCallback<HiTouchCloudDeviceListResultBean> getCallback(String serverDeviceList,
                                                                         String uid,
                                                                         String at,
                                                                         AllDeviceListCallback callback) {
        // Result handler for the cloud request. serverDeviceList is the DIS device string that was
        // sent in the request and is only logged. A non-null callback receives one list, which may
        // be empty.
        return new ReaderCallback<HiTouchCloudDeviceListResultBean>() {
            @Override
            public void onSuccess(HiTouchCloudDeviceListResultBean bean) {
                String serverResult = bean.getDeviceInfos();
                List<TvProjectionDevice> allDeviceList = mCloudDataManager.getAllDeviceListFromCloudResult(serverResult);
                List<ExecuteDeepLinkCommandDataBean> allExThreeDevicesList = new ArrayList<>();
                // A cloud answer the data manager cannot turn into devices leaves the result as
                // the empty list created above, so the caller never gets null.
                if (allDeviceList == null) {
                    Logger.logDebug(TAG, "deviceList from HiTouch Cloud is null.");
                } else {
                    Logger.logDebug(TAG, "onSuccess: allDeviceList:" + allDeviceList.toString());
                    // A null or empty uid or at, as after a failed sign-in, makes this return an
                    // empty list.
                    allExThreeDevicesList = processDeviceListForDialog(allDeviceList, mTvUrl,
                            uid, at);
                    Logger.logDebug(TAG, "requestAllDeviceListFromServer " +
                            "onSuccess: serverResult:" + serverDeviceList);
                }
                if (callback == null) {
                    Logger.logError(TAG, "onSuccess: callback is null");
                } else {
                    callback.onResult(allExThreeDevicesList);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callback == null) {
                    Logger.logError(TAG, "onError: callback is null");
                } else {
                    // A failed request reaches the caller as an empty device list, the same as a
                    // cloud answer with no devices.
                    callback.onResult(new ArrayList<>());
                    Logger.logError(TAG, "onError: serverResult is null");
                }
            }
        };
    }

    /**
     * Build the deep link command data for each device
     *
     * @param deviceList device List
     * @param url url
     * @param uid uid
     * @param at at
     * @return List<ExecuteDeepLinkCommandDataBean>
     */
    private List<ExecuteDeepLinkCommandDataBean> getExecuteDeepLinkCommandDataBeans(
            List<TvProjectionDevice> deviceList, String url, String uid, String at) {
        // Builds one bean per device, in list order, each carrying the same uid, token and url;
        // for two devices the result holds two beans that differ only in the device fields and
        // dest version. Each device's getExtend() must be non-null, since it is read without a
        // check.
        int size = deviceList.size();
        List<ExecuteDeepLinkCommandDataBean> executeDeepLinkCommandDataBeanList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ExecuteDeepLinkCommandDataBean executeDeepLinkCommandDataBean = new ExecuteDeepLinkCommandDataBean();
            executeDeepLinkCommandDataBean.setXhuid(uid);
            executeDeepLinkCommandDataBean.setXat(at);
            executeDeepLinkCommandDataBean.setDistanceType(deviceList.get(i).getDistanceType());
            executeDeepLinkCommandDataBean.setUdid(deviceList.get(i).getUdid());
            executeDeepLinkCommandDataBean.setDevId(deviceList.get(i).getDevId());
            executeDeepLinkCommandDataBean.setSid(DIS);
            executeDeepLinkCommandDataBean.setDeviceName(deviceList.get(i).getDeviceName());

            ExecuteDeepLinkCommandDataBean.CloudDataBean cloudDataBean =
                    new ExecuteDeepLinkCommandDataBean.CloudDataBean();
            ExecuteDeepLinkCommandDataBean.CloudDataBean.DisVersionsBean disVersionsBean =
                    new ExecuteDeepLinkCommandDataBean.CloudDataBean.DisVersionsBean();
            ExecuteDeepLinkCommandDataBean.CloudDataBean.ExtendsBean extendsBean =
                    new ExecuteDeepLinkCommandDataBean.CloudDataBean.ExtendsBean();
            // The origin version is the local DIS version read from mDisDataManager, while the
            // destination version is the device's own DIS version code from the cloud result.
            String destVersion = deviceList.get(i).getExtend().getDisVerCode();
            disVersionsBean.setOriVersion(mDisDataManager.getDisVersion());
            disVersionsBean.setDestVersion(destVersion);
            cloudDataBean.setDisVersions(disVersionsBean);
            // The extends bean is attached with nothing set on it.
            cloudDataBean.setExtendsX(extendsBean);
            executeDeepLinkCommandDataBean.setCloudData(cloudDataBean);
            ExecuteDeepLinkCommandDataBean.CmdDataBean cmdDataBean = new ExecuteDeepLinkCommandDataBean.CmdDataBean();
            cmdDataBean.setUri(url);
            // The target app is derived from the url, so all beans built in one call share it.
            cmdDataBean.setTargetApp(CommonUtils.getTargetAppName(url));

            executeDeepLinkCommandDataBean.setCmdData(cmdDataBean);
            Logger.logDebug(TAG, "processDeviceListForDialog: item:" +
                    GsonUtils.toJsonWithType(executeDeepLinkCommandDataBean,
                            ExecuteDeepLinkCommandDataBean.class));
            executeDeepLinkCommandDataBeanList.add(executeDeepLinkCommandDataBean);
        }
        return executeDeepLinkCommandDataBeanList;
    }

    /**
     * [deviceInfos, tvUrl, uid, at] Structure and get all near device data for client dialog
     *
     * @param deviceList device list
     * @param url url
     * @param uid uid
     * @param at at
     * @return List<ExecuteDeepLinkCommandDataBean>
     */
    private List<ExecuteDeepLinkCommandDataBean> processDeviceListForDialog(
            List<TvProjectionDevice> deviceList, String url, String uid, String at) {
        // Any missing input gives an empty list rather than null, so callers can iterate the
        // result directly.
        if ((deviceList == null) || StringUtil.isEmptyString(url) ||
                StringUtil.isEmptyString(uid) || StringUtil.isEmptyString(at)) {
            Logger.logError(TAG, "processDeviceListForDialog: deviceInfos, tvUrl, uid, " +
                    "accessToken maybe null");
            return new ArrayList<>();
        }
        Logger.logDebug(TAG, "processDeviceListForDialog deviceInfos:" + deviceList.toString());
        return getExecuteDeepLinkCommandDataBeans(deviceList, url, uid, at);
    }

    /**
     * Asks DIS for the near devices, signs in to HMS, then asks the cloud which devices can play
     * the TV url. The cloud request runs on a pool thread and the callback is answered there. As
     * with getDisNearTvDevice, a DIS disconnect leaves the callback uncalled.
     *
     * @param callback callback
     */
    public void getAllDeviceList(AllDeviceListCallback callback) {
        // Neither the DIS resultCode nor the sign-in code is checked, so once both callbacks fire
        // the chain always sends the cloud request, with null uid and at after a failed sign-in.
        // If sign-in ends in neither success nor failure, GetHmsInfoCase never answers and
        // callback is never called.
        mGetDisNearDeviceListCase.getDisNearTvDevice((resultCode, deviceInfos) ->
                mGetHmsInfoCase.getHmsInformation(mContext, (code, at, uid, signInIntent) -> {
                    String hwClientInfo = mCloudDataManager.getAllDeviceListHwClientInfo(uid, at,
                            mGetDisVersionCase.getDisVersion());
                    String body = mCloudDataManager.getRequestAllDeviceListBody(hwClientInfo, deviceInfos);
                    // The cloud request runs off the calling thread. getCallback captures
                    // deviceInfos, uid and at so that the result handler can fill each bean.
                    ThreadPoolManager2.getInstance().execute(() -> mCloudDataManager.requestAllDeviceList(body,
                            getCallback(deviceInfos, uid, at, callback)));
                }));
    }

    public void setCloudDataManager(ICloudDataManager cloudDataManager) {
        mCloudDataManager = cloudDataManager;
    }

    public void setDisDataManager(IDisDataManager disDataManager) {
        mDisDataManager = disDataManager;
    }

    /**
     * Supplies the case used for the first step of getAllDeviceList.
     */
    public void setGetDisNeatDeviceListCase(GetDisNearDeviceListCase getDisNearDeviceListCase) {
        mGetDisNearDeviceListCase = getDisNearDeviceListCase;
    }

    public void setGetDisVersionCase(GetDisVersionCase getDisVersionCase) {
        mGetDisVersionCase = getDisVersionCase;
    }

    public void setGetHmsInfoCase(GetHmsInfoCase getHmsInfoCase) {
        mGetHmsInfoCase = getHmsInfoCase;
    }
}
