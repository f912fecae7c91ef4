/*
 * Builds the JSON of local cards from an NLP result given as a JSON string. getOtherCardsData
 * parses it into NlpDetail, then collects contact, phone number, URL and email cards into one
 * shared list, in that fixed order. The list is serialised inside a LocalCardData, or null is
 * returned when parsing yields nothing or no card was produced. The contact and phone number steps
 * share one phoneData list, and the contact step runs first.
 */
package com.huawei.hitouch.textdetectmodule.cards.local;

import android.content.Context;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.nlp.NlpDetail;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;
import com.huawei.hitouch.hitouchsdk.bean.Card;
import com.huawei.hitouch.hitouchsdk.bean.LocalCardData;
import com.huawei.hitouch.hitouchsdk.localcard.ContactCardUtil;
import com.huawei.hitouch.hitouchsdk.localcard.PhoneNumCardUtil;
import com.huawei.scanner.commonutil.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地卡片处理类
 */

public class LocalCardUtil {
    private static final String TAG = "LocalCardUtil";

    private LocalCardUtil() {

    }

    /**
     * 获取本地卡片数据
     *
     * @param nlpResult NLP识别结果JSON
     * @param persons 人物信息
     * @return 本地卡片数据JSON，无卡片时为null
     */
    public static String getOtherCardsData(String nlpResult, String persons) {
        Logger.logInfo(TAG, "enter getOtherCardsData.");
        Logger.logDebug(TAG, "getOtherCardsData is " + nlpResult);
        // Stays null unless at least one card is collected.
        String localCardResult = null;
        List<Card> cardList = new ArrayList<>();
        NlpDetail nlpDetail = GsonUtils.tryFromJson(nlpResult, NlpDetail.class);
        // Stops before any card step runs, because every later step reads getEntity() without its
        // own check.
        if (nlpDetail == null || nlpDetail.getEntity() == null) {
            Logger.logWarn(TAG, "nlpDetail or nlpDetail.getEntity() is empty.");
            return null;
        }
        // The same list goes to both the contact step and the phone number step, so the contact
        // step must stay ahead of the phone step.
        ArrayList<String> phoneData = new ArrayList<>();
        Logger.logDebug(TAG, "getOtherCardsData contacts begin :" + System.currentTimeMillis());
        //获取联系人信息
        ContactCardUtil.getContactsData(nlpDetail, cardList, persons, phoneData);
        Logger.logDebug(TAG, "getOtherCardsData contacts end :" + System.currentTimeMillis());
        // The application context is used by the phone and email steps, which query content
        // providers.
        Context appContext = HiTouchEnvironmentUtil.getAppContext();
        //获取手机号码卡片
        PhoneNumCardUtil.getPhoneNumData(appContext, nlpDetail, cardList, phoneData);
        //获取URL卡片
        UrlCardsUtil.getUrlData(nlpDetail, cardList);
        //获取邮箱卡片
        EmailCardUtil.getEmailData(appContext, nlpDetail, cardList);

        // An empty card list returns null rather than the JSON of an empty LocalCardData.
        if (!cardList.isEmpty()) {
            Logger.logInfo(TAG, "localCardResult is not empty.");
            Logger.logDebug(TAG, "the local cards size is " + cardList.size());
            LocalCardData textCardData = new LocalCardData(cardList);
            localCardResult = GsonUtils.toJsonExcludingAnnotated(textCardData);
            Logger.logDebug(TAG, "localCardResult: " + localCardResult);
        } else {
            Logger.logInfo(TAG, "the local cards size is empty");
        }
        return localCardResult;
    }
}
