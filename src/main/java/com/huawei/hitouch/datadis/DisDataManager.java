/*
 * Wraps a DisClient to bind and unbind the DIS service, to send the two command kinds it knows
 * (near-field device search and remote deep-link execution) and to report card exposure and click
 * events. It also converts between beans and the JSON strings these calls carry. Callers build a
 * body with getRequestNearDeviceCommandData or getExecuteRemoteDeepLinkCommandData and send it
 * with requestNearDeviceList or executeRemoteDeepLink. The result comes back through an anonymous
 * DisResultCallback, which logs known failure codes and forwards the code and data to the caller's
 * IHiTouchDisCallback. The injected context and client are the only state; init binds and release
 * unbinds.
 */
package com.huawei.hitouch.datadis;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.base.log.Logger;
import com.huawei.dis.DisClient;
import com.huawei.dis.DisConnectionListener;
import com.huawei.dis.DisResultCallback;
import com.huawei.hitouch.casedeviceprojection.beans.Content;
import com.huawei.hitouch.casedeviceprojection.beans.DisNearDeviceList;
import com.huawei.hitouch.casedeviceprojection.beans.EventInfo;
import com.huawei.hitouch.casedeviceprojection.beans.ExecuteDeepLinkCommandDataBean;
import com.huawei.hitouch.casedeviceprojection.beans.RequestNearDeviceListCommandDataBean;
import com.huawei.hitouch.casedeviceprojection.beans.SearchViewClickedBean;
import com.huawei.hitouch.casedeviceprojection.datainterface.IDisDataManager;
import com.huawei.hitouch.hitouchcommon.common.bigdatareporter.HiTouchCommonReportToBigData;
import com.huawei.scanner.commonutil.GsonUtils;
import com.huawei.scanner.commonutil.OsInfoUtil;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Actual connecting to dis to use various functions.
 *
 */
public class DisDataManager implements IDisDataManager {
    private static final String TAG = "DisDataManager";

    /**
     * Result codes seen in DisResultCallback.onResult: for deep links, -4 and -6 are logged as
     * execution timeouts and -7 as an execution failure; for near-device searches, -10 is logged
     * as a timeout. None of them changes what is forwarded.
     */
    private static final int DIS_NEAR_EXEC_TIMEOUT_CODE = -4;

    private static final int DIS_REMOTE_EXEC_TIMEOUT_CODE = -6;

    /**
     * Returned without contacting DIS when no result callback is supplied.
     */
    private static final int DIS_FAIL_ERROR_CODE = -1;

    /**
     * Timeout arguments handed to sendCommand: 3000 for the near-device search and 6000 for
     * deep-link execution.
     */
    private static final int DIS_NEAR_FIELD_DEVICE_REQUEST_TIME_OUT = 3000;

    private static final int DIS_EXECUTE_DEEP_LINK_TIME_OUT = 6000;

    /**
     * Command type codes passed as the first argument of sendCommand.
     */
    private static final int REQUEST_NEAR_FIELD_CODE = 0;

    private static final int EXECUTE_REMOTE_DEEP_LINK_CODE = 1;

    private static final int DIS_EXEC_FAILED = -7;

    private static final int DIS_TIMEOUT_RESULT_CODE = -10;

    /**
     * Source code written into every big-data report bean.
     */
    private static final int HITOUCH_END = 1;

    private Context mContext;

    private DisClient mDisClient;

    /**
     * Both values come from injection; mContext is only checked for null before binding, and every
     * DIS call goes through mDisClient.
     */
    public DisDataManager(@ApplicationContext Context context, DisClient disClient) {
        this.mContext = context;
        this.mDisClient = disClient;
    }

    /**
     * Send a request to execute deep link command.
     *
     * @param content Input parameters dis the input data content.
     * @return Response code.
     */
    private int disRequestExecuteRemoteDeepLink(String content, DisResultCallback disCallback) {
        // Starts at -1, so a null callback returns that code and skips sendCommand; otherwise
        // sendCommand's own code is returned.
        int responseResultCode = DIS_FAIL_ERROR_CODE;
        if (disCallback != null) {
            responseResultCode = this.mDisClient.sendCommand(EXECUTE_REMOTE_DEEP_LINK_CODE, content, disCallback,
                    DIS_EXECUTE_DEEP_LINK_TIME_OUT);
            Logger.logInfo(TAG, "disRequestExecuteRemoteDeepLink: disRequestExecuteRemoteDeepLink,"
                    + " sendCommand return code:" + responseResultCode);
        } else {
            Logger.logError(TAG, "disRequestExecuteRemoteDeepLink: disCallback is null");
        }
        return responseResultCode;
    }

    /**
     * Send request to search near device list command.
     *
     * @param content Input parameters dis the input data content
     * @return Response code.
     */
    private int disRequestNearFieldDeviceList(String content, DisResultCallback disCallback) {
        // Same rule as the deep-link variant: -1 without a callback, otherwise the sendCommand
        // code, which is logged in both cases.
        int responseResultCode = DIS_FAIL_ERROR_CODE;
        if (disCallback != null) {
            responseResultCode = this.mDisClient.sendCommand(REQUEST_NEAR_FIELD_CODE, content, disCallback,
                    DIS_NEAR_FIELD_DEVICE_REQUEST_TIME_OUT);
        } else {
            Logger.logError(TAG, "requestNearFieldDeviceList: disCallback is null");
        }
        Logger.logInfo(TAG,
                "requestNearFieldDeviceList: requestNearFieldDeviceList, sendCommand return code:"
                        + responseResultCode);
        return responseResultCode;
    }

    /**
     * Bind dis connection.
     *
     * @param disConnectionCallback the connection status callback.
     * @return true connect, false error.
     */
    private boolean disServiceBind(IHiTouchDisConnectionCallback disConnectionCallback) {
        // With a null context nothing is connected and false is returned. Otherwise the listener
        // forwards connect and disconnect events to the given callback, and the result of connect
        // is returned. Connect is called even when the client is already connected.
        boolean isDisServiceBind = false;
        if (this.mContext != null) {
            Logger.logInfo(TAG, "disServiceBind bind DIS service");
            isDisServiceBind = this.mDisClient.connect(new DisConnectionListener() {
                public void onConnect() {
                    Logger.logInfo(DisDataManager.TAG, "disServiceBind bind DIS service onConnect");
                    disConnectionCallback.onConnect();
                }

                public void onDisconnect() {
                    Logger.logInfo(DisDataManager.TAG, "disServiceBind bind DIS service onDisconnect");
                    disConnectionCallback.onDisConnected();
                }
            });
        }
        return isDisServiceBind;
    }

    private void disServiceUnbind() {
        Logger.logInfo(TAG, "disServiceUnbind unbind DIS service");
        this.mDisClient.disconnect();
    }

    /**
     * Takes the text after the first '=' up to the next '&'; for "a?sid=xyz&k=v" the result is
     * "xyz". With no '=' followed by text, or when that segment holds only '&' characters, an
     * empty string is returned.
     */
    private String getSessionId(String cloudUrl) {
        String id = "";
        String[] splitUrl = cloudUrl.split("=");
        if (splitUrl.length > 1) {
            String[] splitId = splitUrl[1].split("&");
            if (splitId.length > 0) {
                id = splitId[0];
            } else {
                Logger.logError(TAG, "id fail");
            }
        } else {
            Logger.logError(TAG, "splitUrl fail");
        }
        return id;
    }

    private String prepareForCardsExposureAndClickedDataReport(
        int eventId, List<EventInfo> eventInfoList) {
        Content content = new Content();
        content.setEventId(eventId);
        content.setEventInfo(eventInfoList);
        // Event 90000 is named as a local card exposure; every other id is reported as a search
        // view click.
        if (eventId == 90000) {
            content.setEventName("CardExposuredLocal");
        } else {
            content.setEventName("SearchViewClicked");
        }
        // The session id is the first query value of the cloud card URL, taken by getSessionId.
        content.setSessionId(getSessionId(HiTouchCommonReportToBigData.getCloudCardUrl()));
        content.setUdid(OsInfoUtil.getUdid());
        content.setTimeUnix(System.currentTimeMillis());

        SearchViewClickedBean searchViewClickedBean = new SearchViewClickedBean();
        searchViewClickedBean.setUuid(UUID.randomUUID().toString());
        // The timestamp is the current time as a 17-digit yyyyMMddHHmmssSSS string; a new
        // formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat mdFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String format = mdFormat.format(System.currentTimeMillis());
        searchViewClickedBean.setTimestamp(String.valueOf(format));
        searchViewClickedBean.setSourceCode(HITOUCH_END);
        // The single Content is wrapped in a list, serialized and stored as a string field, so the
        // final JSON holds the content array as an escaped string inside the outer object.
        List<Content> contentList = new ArrayList<>();
        contentList.add(content);
        String contentToBigData = GsonUtils.toJson(contentList);
        searchViewClickedBean.setContents(contentToBigData);
        return GsonUtils.toJson(searchViewClickedBean);
    }

    @Override
    public void executeRemoteDeepLink(String disExecuteRemoteDeepLinkBody, IHiTouchDisCallback iHiTouchDisCallback) {
        // The callback only logs the known timeout and failure codes; it forwards every result,
        // failures included, unchanged to iHiTouchDisCallback.
        DisResultCallback resultCallback = new DisResultCallback() {
            public void onResult(int type, int resultCode, String resultData) throws RemoteException {
                if (resultCode == DIS_NEAR_EXEC_TIMEOUT_CODE || resultCode == DIS_REMOTE_EXEC_TIMEOUT_CODE) {
                    Logger.logError(DisDataManager.TAG, "onResult: EXEC_TIMEOUT, resultCode: "
                            + "DIS_NEAR_EXEC_TIMEOUT_CODE or DIS_REMOTE_EXEC_TIMEOUT_CODE, resultData: " + resultData);
                }
                if (resultCode == DIS_EXEC_FAILED) {
                    Logger.logError(DisDataManager.TAG, "onResult: DIS_EXEC_FAILED, resultCode: "
                            + "DIS_EXEC_FAILED, resultData: " + resultData);
                }
                Logger.logInfo(DisDataManager.TAG, "executeRemoteDeepLink: resultCode:" + resultCode + "resultData: "
                        + resultData);
                iHiTouchDisCallback.onResult(resultCode, resultData);
            }
        };
        // The sendCommand return code is not passed back; the caller learns the outcome only
        // through the callback.
        disRequestExecuteRemoteDeepLink(disExecuteRemoteDeepLinkBody, resultCallback);
    }

    @Override
    public String getDisVersion() {
        // The client's integer version code is returned as its decimal string; for example, 12
        // becomes "12".
        String disVersion = Integer.toString(mDisClient.getVersionCode());
        Logger.logDebug(TAG, "getDisVersion: " + disVersion);
        return disVersion;
    }

    @Override
    public String getExecuteRemoteDeepLinkCommandData(ExecuteDeepLinkCommandDataBean commandDataBean) {
        return GsonUtils.toJson(commandDataBean);
    }

    @Override
    public String getRequestNearDeviceCommandData(List<String> list) {
        // Each device type string becomes one DestDeviceTypeListBean in the same order, so two
        // types give a two-entry destination list and an empty list gives an empty one.
        RequestNearDeviceListCommandDataBean requestNearDeviceListCommandDataBean =
                new RequestNearDeviceListCommandDataBean();

        int len = list.size();

        List<RequestNearDeviceListCommandDataBean.DestDeviceTypeListBean> destDeviceTypeListBeanList =
                new ArrayList<>();
        for (int i = 0; i < len; i++) {
            RequestNearDeviceListCommandDataBean.DestDeviceTypeListBean destDeviceTypeListBean =
                    new RequestNearDeviceListCommandDataBean.DestDeviceTypeListBean();
            destDeviceTypeListBean.setDevType(list.get(i));
            destDeviceTypeListBeanList.add(destDeviceTypeListBean);
        }
        requestNearDeviceListCommandDataBean.setDestDeviceTypeList(destDeviceTypeListBeanList);
        return GsonUtils.toJson(requestNearDeviceListCommandDataBean);
    }

    @Override
    public boolean init(IHiTouchDisConnectionCallback iHiTouchDisConnectionCallback) {
        // A null callback takes the no-argument bind, which connects without a listener and only
        // when not already connected; a non-null callback always binds again with a listener.
        if (iHiTouchDisConnectionCallback == null) {
            Logger.logInfo(TAG, "callback is null.");
            return disServiceBind();
        }
        return disServiceBind(iHiTouchDisConnectionCallback);
    }

    @Override
    public boolean isDisServiceValid() {
        // Validity is checked through init(null), so this may connect the client as a side effect;
        // true means the client was already connected or the connect succeeded.
        boolean isDisServiceValid = init(null);
        Logger.logInfo(TAG, "isDisServiceValid: " + isDisServiceValid);
        return isDisServiceValid;
    }

    @Override
    public boolean isServiceConnected() {
        return mDisClient.isConnected();
    }

    @Override
    public void release() {
        disServiceUnbind();
    }

    @Override
    public int reportBigDataToDis(int eventTye, List<EventInfo> eventInfoList) {
        // The record is the bean built for this event id, with its content held as a serialized
        // string; it goes to the client's log call, whose int result is returned as-is.
        Logger.logInfo(TAG, "reportBigDataToDis: eventId: " + eventTye);
        String record = prepareForCardsExposureAndClickedDataReport(eventTye, eventInfoList);
        int result = this.mDisClient.log(record);
        Logger.logDebug(TAG, "reportBigDataToDis: result: " + result + "data: " + record);
        return result;
    }

    @Override
    public int requestNearDeviceList(String disRequestNearDeviceListBody,
            IHiTouchDisCallback responseByDisResultCallback) {
        DisResultCallback resultCallback = new DisResultCallback() {
            // Only -10 is singled out in the log; every result is forwarded with its code and
            // data.
            public void onResult(int type, int resultCode, String resultData) throws RemoteException {
                if (resultCode == DIS_TIMEOUT_RESULT_CODE) {
                    Logger.logError(DisDataManager.TAG,
                            "disRequestNearFieldDeviceList: DIS requestNearFieldDeviceList timeout. resultData: "
                                    + resultData);
                }
                Logger.logInfo(DisDataManager.TAG, "disRequestNearFieldDeviceList: resultCode:" + resultCode
                        + "resultData: " + resultData);
                responseByDisResultCallback.onResult(resultCode, resultData);
            }
        };
        // Unlike executeRemoteDeepLink, this returns the sendCommand code, so callers see -1 or a
        // send error at once.
        return disRequestNearFieldDeviceList(disRequestNearDeviceListBody, resultCallback);
    }

    @Override
    public String resultDataConvertToDeviceInfos(String resultDataReturnByDis) {
        // Null or empty input gives an empty string, as does input that Gson maps to null.
        if (resultDataReturnByDis == null || resultDataReturnByDis.equals("")) {
            return "";
        }
        DisNearDeviceList disNearDeviceListInfo =
                GsonUtils.fromJson(resultDataReturnByDis, DisNearDeviceList.class);
        if (disNearDeviceListInfo == null) {
            Logger.logError(TAG, "the format of disResultData from DIS is wrong.");
            return "";
        }

        // Only the device list is kept and re-serialized; the rest of the DIS result is dropped.
        String deviceInfos = GsonUtils.toJson(disNearDeviceListInfo.getDeviceList());
        Logger.logDebug(TAG, "Near Device List: " + deviceInfos);
        return deviceInfos;
    }

    /**
     * Used only when init has no callback. If the client is already connected, it returns true
     * without reconnecting; if not and the context is null, it returns false; otherwise it returns
     * whatever connect(null) reports.
     */
    private boolean disServiceBind() {
        boolean isDisconnected = !this.mDisClient.isConnected();
        if (mContext != null && isDisconnected) {
            Logger.logInfo(TAG, "disServiceBind bind DIS service");
            return this.mDisClient.connect(null);
        }
        return !isDisconnected;
    }
}
