/*
 * Caches three asynchronous results, word segmentation, a URL and local card data, each as a
 * response code plus a payload, and hands them to front-end callbacks. The notify methods store a
 * result and push it to the matching callback if one is set. The set methods store a callback and
 * immediately replay any result already held, so either side may arrive first. A code of -1 means
 * no result yet, 0 means success with data, 101 means a success code with unusable data, and any
 * other code is the producer's code passed on with null data.
 */
package com.huawei.hitouch.textdetectmodule.processor;

import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.cardscapacity.LocalCardsInfo;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.cardscapacity.WordSegInfo;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;
import com.huawei.base.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardsUrlProcessor {
    private static final String TAG = "CardsUrlProcessor";

    /**
     * 数据处理结果,通过callback通知前端
     */
    public interface CordovaCallback {
        /**
         * 数据准备好,通知前端
         *
         * @param code rcode.
         * @param data addtional data.
         */
        void onDataPrepared(int code, Object data);
    }

    /**
     * One callback per result type. Each is null until the front end registers it and is cleared
     * again by resetAll.
     */
    private CordovaCallback mUrlCordovaCallback = null;
    private CordovaCallback mWordSegCordovaCallback = null;
    private CordovaCallback mLocalCardCordovaCallback = null;

    private volatile JSONObject mWordSeg = null;
    /**
     * -1 is the "no result yet" value shared by all three codes, and the checks below compare
     * against it.
     */
    private volatile int mWordSegResponseCode = -1;

    private volatile String mUrl = null;
    private volatile int mUrlResponseCode = -1;

    private volatile int mCardResponseCode = -1;
    private volatile JSONArray mCardData = null;

    /**
     * Set to true as soon as any one callback is registered, not only when all three are.
     * resetRcode sets it back to false.
     */
    private volatile boolean mIsCordovaReady = false;

    /**
     * 设置网页中类似跳转URL的回调
     */
    public void setUrlCordovaCallback(CordovaCallback urlCordovaCallback) {
        if (Logger.isNull(TAG, urlCordovaCallback)) {
            return;
        }

        mIsCordovaReady = true;
        this.mUrlCordovaCallback = urlCordovaCallback;
        // Replays a result that arrived before the callback was set. A stored 101 or error code is
        // replayed too, with a null URL.
        if (mUrlResponseCode != -1) {
            mUrlCordovaCallback.onDataPrepared(mUrlResponseCode, mUrl);
        }
    }

    /**
     * 设置分词结果回调
     */
    public void setWordSegCordovaCallback(CordovaCallback wordSegCordovaCallback) {
        if (Logger.isNull(TAG, wordSegCordovaCallback)) {
            return;
        }

        mIsCordovaReady = true;
        this.mWordSegCordovaCallback = wordSegCordovaCallback;
        Logger.info(TAG, "setWordSegCordovaCallback, mWordSegResponseCode=" + mWordSegResponseCode);
        if (mWordSegResponseCode != -1) {
            mWordSegCordovaCallback.onDataPrepared(mWordSegResponseCode, mWordSeg);
        }
    }

    /**
     * 设置元服务回调
     *
     * @param jointCallback 本地元服务结果回调
     */
    public void setLocalCardCordovaCallback(CordovaCallback jointCallback) {
        if (Logger.isNull(TAG, jointCallback)) {
            return;
        }
        mIsCordovaReady = true;
        mLocalCardCordovaCallback = jointCallback;
        Logger.log(TAG, "setLocalCardCordovaCallback, mCardRcode=" + mCardResponseCode);
        if (mCardResponseCode != -1) {
            mLocalCardCordovaCallback.onDataPrepared(mCardResponseCode, mCardData);
        }
    }

    /**
     * A zero code with a null info or a null segmentation object is changed to 101 with null data.
     * For example, rCode 0 with getWordSeg() returning null stores code 101 and data null. Any
     * non-zero code is kept and clears the data.
     */
    public void notifyWordSegInfoResult(int rCode, WordSegInfo wordSegInfo) {
        if (rCode == 0) {
            if (!Logger.isNull(TAG, wordSegInfo)
                    && !Logger.isNull(TAG, wordSegInfo.getWordSeg())) {
                mWordSeg = wordSegInfo.getWordSeg();
                mWordSegResponseCode = rCode;
            } else {
                mWordSegResponseCode = 101;
                mWordSeg = null;
            }
        } else {
            mWordSegResponseCode = rCode;
            mWordSeg = null;
        }

        if (!Logger.isNull(TAG, mWordSegCordovaCallback)) {
            mWordSegCordovaCallback.onDataPrepared(mWordSegResponseCode, mWordSeg);
        }
    }

    public void notifyUrlInfoResult(int rCode, String url) {
        if (rCode == 0) {
            // For example, rCode 0 with an empty string or a URL that fails isRightHttpUrl stores
            // 101 and null, while a URL that passes is stored with code 0.
            if (!StringUtil.isEmptyString(url) && StringUtil.isRightHttpUrl(url)) {
                mUrl = url;
                mUrlResponseCode = rCode;
            } else {
                mUrlResponseCode = 101;
                mUrl = null;
            }
        } else {
            mUrlResponseCode = rCode;
            mUrl = null;
        }

        if (!Logger.isNull(TAG, mUrlCordovaCallback)) {
            mUrlCordovaCallback.onDataPrepared(mUrlResponseCode, mUrl);
        }
    }

    public void notifyLocalCardInfoResult(int rCode, String cardsInfo) {
        Logger.debug(TAG, "notifyLocalCardInfoResult, rCode=" + rCode);
        if (rCode == 0) {
            LocalCardsInfo localCardsInfo = new LocalCardsInfo();
            // The raw cardsInfo string is parsed through LocalCardsInfo. A null parsed card list
            // counts as unusable and yields 101.
            localCardsInfo.setLocalCardsInfo(cardsInfo);

            if (Logger.isNull(TAG, localCardsInfo.getLocalCards())) {
                Logger.debug(TAG, "notifyLocalCardInfoResult localCardsInfo.getLocalCards=" + localCardsInfo.getLocalCards());
                mCardResponseCode = 101;
                mCardData = null;
            } else {
                mCardData = localCardsInfo.getLocalCards();
                mCardResponseCode = rCode;
            }
        } else {
            mCardResponseCode = rCode;
            mCardData = null;
        }

        if (!Logger.isNull(TAG, mLocalCardCordovaCallback)) {
            mLocalCardCordovaCallback.onDataPrepared(mCardResponseCode, mCardData);
        }
    }

    /**
     * 检查结果, 可能已经失败.
     */
    public void checkResult() {
        // Re-sends only successful (code 0) results; pending and failed ones are not sent.
        // Segmentation and URL go back through their notify methods, which validate again, while
        // card data goes straight to its callback.
        if (mWordSegResponseCode == 0) {
            WordSegInfo wordSegInfo = new WordSegInfo();
            wordSegInfo.setWordSeg(mWordSeg);
            notifyWordSegInfoResult(mWordSegResponseCode, wordSegInfo);
        }

        if (mUrlResponseCode == 0) {
            notifyUrlInfoResult(mUrlResponseCode, mUrl);
        }

        if (mCardResponseCode == 0 && !Logger.isNull(TAG, mLocalCardCordovaCallback)) {
            mLocalCardCordovaCallback.onDataPrepared(mCardResponseCode, mCardData);
        }
    }

    /**
     * 重置状态
     */
    public void resetAll() {
        // After this, a result must be notified again and the callbacks registered again before
        // anything reaches the front end.
        this.mUrlCordovaCallback = null;
        this.mWordSegCordovaCallback = null;
        this.mLocalCardCordovaCallback = null;

        mWordSeg = null;
        resetRcode();
        mUrl = null;
        mCardData = null;
    }

    /**
     * 重置Rcode
     */
    public void resetRcode() {
        mWordSegResponseCode = -1;
        mUrlResponseCode = -1;
        mCardResponseCode = -1;

        // Readiness is cleared even though the callbacks are kept, so isCordovaReady stays false
        // until a set method runs again.
        mIsCordovaReady = false;
    }

    /**
     * Segmentation failure always counts, but URL failure counts only while segmentation has no
     * result. For example, segmentation -1 with URL 101 gives true, while segmentation 0 with URL
     * 101 gives false. The card code never affects the answer.
     */
    public boolean isNoContent() {
        if (isGetSegWordsFail()) {
            Logger.error(TAG, "isNoContent segWords fail");
            return true;
        }
        if (mWordSegResponseCode == -1) {
            if (isGetCardUrlFail()) {
                Logger.error(TAG, "isNoContent cards fail");
                return true;
            }
        }
        return false;
    }

    public boolean isGetSegWordsFail() {
        Logger.info(TAG, "mWordSegResponseCode:" + mWordSegResponseCode);
        // Both success (0) and pending (-1) count as not failed. Any other code, 101 included, is
        // a failure; isGetCardUrlFail applies the same rule to the URL code.
        if (mWordSegResponseCode == 0
                || mWordSegResponseCode == -1) {
            return false;
        } else {
            Logger.info(TAG, "Get segWords fail");
            return true;

        }
    }

    public boolean isGetCardUrlFail() {
        Logger.info(TAG, "mUrlResponseCode" + mUrlResponseCode);
        if (mUrlResponseCode == 0
                || mUrlResponseCode == -1) {
            return false;
        } else {
            Logger.error(TAG, "Get cardUrl fail");
            return true;
        }
    }

    /**
     * 判断前端回调是否已设置
     */
    public boolean isCordovaReady() {
        Logger.debug(TAG, "isCordovaReady = " + mIsCordovaReady);
        return mIsCordovaReady;
    }

    /**
     * 判断已经有分词或链接结果返回
     */
    public boolean isCardResultReady() {
        // True once segmentation or URL has any result, success or failure. Card data is not
        // considered.
        return mWordSegResponseCode != -1 || mUrlResponseCode != -1;
    }
}
