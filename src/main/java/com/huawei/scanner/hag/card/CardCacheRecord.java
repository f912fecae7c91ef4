/*
 * Plain data holder for one cached card entry: an identifier, template text, template URL, local
 * file path and two long time values. All six are readable through getters, while setCardId,
 * setCacheTime and setLocalPath are the setters that assign their fields.
 */
package com.huawei.scanner.hag.card;

/**
 * 类用途 缓存卡片实体类
 *
 */
public class CardCacheRecord {
    private String cardId;
    private String cardTemplate;
    private long cacheTime;
    private String localPath;
    private String cardTemplateUrl;
    private long expireTime;

    public String getCardTemplate() {
        return this.cardTemplate;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public String getCardTemplateUrl() {
        return this.cardTemplateUrl;
    }

    public String getCardId() {
        return this.cardId;
    }

    public long getCacheTime() {
        return this.cacheTime;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardTemplate(String cardTemplate) {
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
