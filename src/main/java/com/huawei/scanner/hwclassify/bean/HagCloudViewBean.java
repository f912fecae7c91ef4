/*
 * Result holder that adds query card data to the base fields: a QueryCard object, its data and
 * template strings, and a category. All fields are plain getters and setters with no checks, so
 * each value stays null until it is set.
 */
package com.huawei.scanner.hwclassify.bean;

import com.huawei.scanner.hag.card.QueryCard;

/**
 * HAG 查询出来的Bean
 *
 */
public class HagCloudViewBean extends BaseViewBean {

    private QueryCard mCard;

    /**
     * Stored as given. This class never parses it or checks it against mCard or mCardTemplate.
     */
    private String mCardData;

    private String mCardTemplate;

    private String mCategory;

    public HagCloudViewBean() {
        super();
    }

    public QueryCard getCard() {
        return mCard;
    }

    public String getCardData() {
        return mCardData;
    }

    public String getCardTemplate() {
        return mCardTemplate;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCard(QueryCard card) {
        mCard = card;
    }

    public void setCardData(String cardData) {
        mCardData = cardData;
    }

    public void setCardTemplate(String cardTemplate) {
        mCardTemplate = cardTemplate;
    }

    public void setCategory(String category) {
        mCategory = category;
    }
}
