/*
 * Enumerates thirteen cloud service constants; their declaration order fixes each ordinal value.
 */
package com.huawei.scanner.config;

public enum CloudServiceType {
    HIVISION, HIVISIONDEV, HIVISIONTEST, SHOP, SHOPTEST, TRANSLATE, QRCODE, HITOUCH, CLOUDDATA, CARD, FASTAPPDOWNLOAD, NLPCLOUD, HAG,
}
