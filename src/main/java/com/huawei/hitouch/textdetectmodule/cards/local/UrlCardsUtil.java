/*
 * Turns the URL entities of an NLP result into cards, one card per distinct, non-empty URL,
 * appended to the caller's list. Duplicates are removed in place from the entity list inside
 * nlpDetail, keeping the first occurrence.
 */
package com.huawei.hitouch.textdetectmodule.cards.local;

import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.nlp.NlpDetail;
import com.huawei.hitouch.hitouchcommon.common.nlp.entity.URLEntity;
import com.huawei.hitouch.hitouchsdk.bean.Card;
import com.huawei.hitouch.hitouchsdk.bean.URLInfo;

import java.util.List;

/**
 * URL卡片工具类
 */

public class UrlCardsUtil {
    private static final String TAG = "URLCardUtil";

    private UrlCardsUtil() {

    }

    /**
     * 获取URL卡片
     *
     * @param nlpDetail NLP分析结果
     * @param cardList  全部卡片列表
     */
    public static void getUrlData(NlpDetail nlpDetail, List<Card> cardList) {
        Logger.logDebug(TAG, "getURLData function begin");
        // Assumes nlpDetail and its entity are non-null; LocalCardUtil checks both before calling.
        List<URLEntity> urlEntities = nlpDetail.getEntity().getUrls();
        if (urlEntities == null) {
            Logger.logDebug(TAG, "urlEntities is null, return.");
            return;
        }
        //去重
        for (int i = 0; i < urlEntities.size() - 1; i++) {
            // Same backward scan as the email deduplication: [x, y, x] becomes [x, y], and
            // removals never skip an element.
            for (int j = urlEntities.size() - 1; j > i; j--) {
                if (TextUtils.equals(urlEntities.get(j).getUrl(), urlEntities.get(i).getUrl())) {
                    urlEntities.remove(j);
                }
            }
        }
        Logger.logDebug(TAG, "getURLData urlEntities size:" + urlEntities.size());
        for (URLEntity urlEntity : urlEntities) {
            String urlData = urlEntity.getUrl();
            // Empty or null URLs are skipped after deduplication, so they yield no card.
            if (TextUtils.isEmpty(urlData)) {
                continue;
            }
            URLInfo urlInfo = new URLInfo(urlData);
            // Each URL gets its own card, so n distinct URLs append n cards.
            Card urlCard = new Card(22);
            urlCard.setObject(urlInfo);
            cardList.add(urlCard);
        }
    }
}
