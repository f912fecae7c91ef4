/*
 * Serializable description of one card, filled by HagResultConverter.convertCard from the server's
 * card data and attached to the view bean it builds. The converter reads the URL back through
 * getUrl to fetch and cache the card template. Fields that no setter here assigns stay null, or 0
 * for minPlatformVer, and toString prints every field whether set or not.
 */
package com.huawei.scanner.hag.card;

import java.io.Serializable;

/**
 * 类用途 百变卡片服务相关实体类
 *
 */
public class QueryCard implements Serializable {
    /**
     * 卡片信息
     */
    private String version;
    private String cardId;
    private String templateId;
    /**
     * Kept apart from templateId under its own name; convertCard copies each from its own getter
     * on the source card, and both appear in toString.
     */
    private String templatedId;
    private String name;
    private String url;
    private String parameters;
    private String cardTemplateIntegritySign;
    /**
     * A primitive int, so a card built without setMinPlatformVer reports 0 rather than null.
     */
    private int minPlatformVer;
    private String appPkgName;
    private String priority;
    private String appLinkType;
    private String appLinkUrl;
    private String abilityDesc;
    private String iconUrl;

    /**
     * Leaves every String field null and minPlatformVer at 0; convertCard returns an instance in
     * exactly this state when the source card is null, which happens for the questionBank
     * category.
     */
    public QueryCard() {
    }

    public String getName() {
        return this.name;
    }

    public String getParameters() {
        return this.parameters;
    }

    /**
     * HagResultConverter.attachCardTemplate uses this value both as the key into its static
     * template cache and as the address handed to the downloader.
     */
    public String getUrl() {
        return this.url;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardTemplateIntegritySign(String cardTemplateIntegritySign) {
        this.cardTemplateIntegritySign = cardTemplateIntegritySign;
    }

    public void setMinPlatformVer(int minPlatformVer) {
        this.minPlatformVer = minPlatformVer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplatedId(String templatedId) {
        this.templatedId = templatedId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, the int included, and pairs are separated by
        // spaces rather than commas; a null field prints as the text null.
        return "QueryCard{" +
                "version='" + this.version + "\' "
                + "cardId='" + this.cardId + "\' "
                + "templateId='" + this.templateId + "\' "
                + "templatedId='" + this.templatedId + "\' "
                + "name='" + this.name + "\' "
                + "url='" + this.url + "\' "
                + "parameters='" + this.parameters + "\' "
                + "cardTemplateIntegritySign='" + this.cardTemplateIntegritySign + "\' "
                + "minPlatformVer='" + this.minPlatformVer + "\' "
                + "appPkgName='" + this.appPkgName + "\' "
                + "priority='" + this.priority + "\' "
                + "appLinkType='" + this.appLinkType + "\' "
                + "appLinkUrl='" + this.appLinkUrl + "\' "
                + "abilityDesc='" + this.abilityDesc + "\' "
                + "iconUrl='" + this.iconUrl + "\' "
                + "}";
    }
}
