/*
 * Sends barcode payment result queries and acknowledgements through the common RPC proxy for
 * BarcodePayRpcFacade, each keyed by a dynamic id. The plain query attaches the running user id.
 * The Tao variants go through buildTaoQueryReq, which adds the Havana id and SDK details. Query
 * methods log a failure and rethrow it, while acknowledgement methods log and swallow every error
 * so their callers carry on.
 */
package com.alipay.android.phone.inside.barcode.rpc;

import com.alipay.android.phone.inside.commonbiz.ids.OutsideConfig;
import com.alipay.android.phone.inside.commonbiz.ids.RunningConfig;
import com.alipay.android.phone.inside.commonbiz.ids.StaticConfig;
import com.alipay.android.phone.inside.commonservice.CommonServiceFactory;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;
import com.alipay.android.phone.inside.log.api.ex.ExceptionEnum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BarcodePayRequest {

    /**
     * 支付结果回执
     * sendResultAck
     */
    public static void sendResultAck(String dynamicId) {
        try {
            CommonServiceFactory.getInstance().getRpcService().getRpcProxy(BarcodePayRpcFacade.class).payResultAck(dynamicId);
            // Reached only when the RPC returned without throwing, so the RESULT_ACK event counts
            // completed acks only.
            LoggerFactory.getBehaviorLogger().addBehavior("BARCODE", BehaviorType.EVENT, "RESULT_ACK");
        } catch (Throwable e) {
            LoggerFactory.getExceptionLogger().addException(ExceptionEnum.EXCEPTION, "BARCODE", "RESULT_ACK", e);
            LoggerFactory.getTraceLogger().warn("sendResultAck", e);
        }
    }

    /**
     * 查询结果。
     * queryPayResult2
     */
    public static JSONObject queryPayResult2(String dynamicId) throws Throwable {
        try {
            QueryBuyerReq request = new QueryBuyerReq();
            request.dynamicId = dynamicId;
            request.userId = (RunningConfig.getUserId());
            QueryBuyerResWrapper res = CommonServiceFactory.getInstance().getRpcService().getRpcProxy(BarcodePayRpcFacade.class)
                .queryPayResult(request);
            if (null != res) {
                // The wrapper turns the response into JSON, and a null response yields null rather
                // than an exception.
                return res.analysisQueryResult();
            } else {
                return null;
            }
        } catch (Throwable e) {
            LoggerFactory.getExceptionLogger().addException(ExceptionEnum.EXCEPTION, "BARCODE", "QUERY_PAY_RESULT", e);
            // Rethrown after logging so the caller still sees the failure.
            throw e;
        }
    }
    /**
     *  淘宝门动态码查询结果。
     *  queryTaoPayResult2
     *
     */
    public static JSONObject queryTaoPayResult2(String dynamicId) throws Throwable {

        LoggerFactory.getTraceLogger().debug("inside", "BarcodePayRequest::queryTaoPayResult > dynamicId:" + dynamicId);
        try {
            TaoQueryBuyerReq req = buildTaoQueryReq(dynamicId);
            return CommonServiceFactory.getInstance().getRpcService().getRpcProxy(BarcodePayRpcFacade.class).queryTaoPayResult(req)
                .analysisQueryResult();
        } catch (Throwable e) {
            LoggerFactory.getExceptionLogger().addException(ExceptionEnum.EXCEPTION, "barcode", "QueryTaoPayResultEx", e);
            throw e;
        }
    }

    /**
     * 淘宝门动态码付款界面查询的结果回执。
     * taoPayResultAck2
     */
    public static void taoPayResultAck2(String dynamicId) {

        LoggerFactory.getTraceLogger().debug("inside", "BarcodePayRequest::taoPayResultAck > dynamicId:" + dynamicId);
        // Unlike sendResultAck, this event is recorded before the call, so it also counts attempts
        // that later fail.
        LoggerFactory.getBehaviorLogger().addBehavior("barcode", BehaviorType.EVENT, "TaoPayResultAck");
        try {
            CommonServiceFactory.getInstance().getRpcService().getRpcProxy(BarcodePayRpcFacade.class)
                    .taoPayResultAck(buildTaoQueryReq(dynamicId));
        } catch (Throwable e) {
            LoggerFactory.getExceptionLogger().addException(ExceptionEnum.EXCEPTION, "barcode", "TaoPayResultAckEx", e);
            // Errors stop here, and the ack is not retried.
            LoggerFactory.getTraceLogger().warn("sendResultAck", e);
        }
    }

    /**
     * Builds the request shared by the Tao query and the Tao ack, so both send identical fields
     * for the same dynamic id.
     */
    private static TaoQueryBuyerReq buildTaoQueryReq(String dynamicId) {
        TaoQueryBuyerReq request = new TaoQueryBuyerReq();
        request.setHavanaId(OutsideConfig.getHavanaId());
        request.setDynamicId(dynamicId);
        Map<String, String> extInfo = new HashMap<String, String>();
        // sdkType is a fixed marker, while sdkHost is read from StaticConfig on each call.
        extInfo.put("sdkType", "ALIPAY_INSIDE");
        extInfo.put("sdkHost", StaticConfig.getSdkHost());
        request.setExtInfo(extInfo);
        return request;
    }
}
