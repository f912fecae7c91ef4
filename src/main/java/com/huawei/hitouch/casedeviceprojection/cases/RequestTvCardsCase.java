/*
 * Produces the client-information string used for TV card requests, after making sure the DIS
 * service is connected. prepareHwClientInfoForCards reconnects DIS if needed, then signs in
 * through GetHmsInfoCase and builds the string from uid, access token and DIS version. Both
 * managers and both cases must be set before use.
 */
package com.huawei.hitouch.casedeviceprojection.cases;

import android.content.Context;
import android.content.Intent;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.casedeviceprojection.datainterface.ICloudDataManager;
import com.huawei.hitouch.casedeviceprojection.datainterface.IDisDataManager;

/**
 * Request TV cards case
 */
public class RequestTvCardsCase {
    private static final String TAG = "RequestTvCardsCase";

    private Context mContext = null;

    private ICloudDataManager mCloudDataManager = null;
    private IDisDataManager mDisDataManager = null;

    private GetHmsInfoCase mGetHmsInfoCase = null;
    private GetDisVersionCase mGetDisVersionCase = null;

    /**
     * Dis HwClientInfo callback interface
     */
    public interface IGetHwClientInfoCallback {
        /**
         * onHwClientInfoResult
         *
         * @param hwClientInfo client information
         */
        void onHwClientInfoResult(String hwClientInfo);
    }

    /**
     * construct function
     *
     * @param context context
     */
    public RequestTvCardsCase(Context context) {
        mContext = context;
    }

    /**
     * get HMS information from mGetHmsInfoCase
     *
     * @param callback interface
     */
    private void getHmsInformationFromHmsInfoCase(IGetHwClientInfoCallback callback) {
        // The sign-in result code is ignored, so after a failed sign-in uid and at are null and
        // the string is still built and delivered. If sign-in ends in neither success nor failure,
        // callback is never called.
        mGetHmsInfoCase.getHmsInformation(mContext, new GetHmsInfoCase.HmsInfoCaseCallback() {
            @Override
            public void onResult(int code, String at, String uid, Intent signInIntent) {
                String hwClientInfo = mCloudDataManager.getTvPlayCardHwClientInfo(uid,
                        at, mGetDisVersionCase.getDisVersion());
                Logger.logDebug(TAG, hwClientInfo);
                callback.onHwClientInfoResult(hwClientInfo);
            }
        });
    }

    /**
     * assemble Dis HwClientInfo for cards
     *
     * @param callback interface
     */
    public void prepareHwClientInfoForCards(IGetHwClientInfoCallback callback) {
        // Not checked for null, so setDataManager must have been called first.
        if (mDisDataManager.isServiceConnected()) {
            getHmsInformationFromHmsInfoCase(callback);
        } else {
            // The manager is released and re-initialized, and only onConnect continues to sign-in,
            // so a lost connection leaves callback uncalled.
            mDisDataManager.release();
            mDisDataManager.init(new IDisDataManager.IHiTouchDisConnectionCallback() {
                @Override
                public void onConnect() {
                    getHmsInformationFromHmsInfoCase(callback);
                }

                @Override
                public void onDisConnected() {
                    Logger.logInfo(TAG, "DIS service disconnected.");
                }
            });
        }
    }

    public void setDataManager(ICloudDataManager cloudDataManager,
                               IDisDataManager disDataManager) {
        mCloudDataManager = cloudDataManager;
        mDisDataManager = disDataManager;
    }

    public void setGetDisVersionCase(GetDisVersionCase getDisVersionCase) {
        mGetDisVersionCase = getDisVersionCase;
    }

    public void setGetHmsInfoCase(GetHmsInfoCase getHmsInfoCase) {
        mGetHmsInfoCase = getHmsInfoCase;
    }
}
