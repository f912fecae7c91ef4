package com.huawei.scanner.codescanmodule.utils;

/**
 * 联系人信息的相关参数集合
 */
public class ContactFieldKeys {
    /**
     * 电话信息
     */
    public static final String[] phoneKeys = new String[] {"phone", "secondary_phone", "tertiary_phone"};

    /**
     * 电话信息的类型
     */
    public static final String[] phoneTypeKeys = new String[] {"phone_type",
        "secondary_phone_type", "tertiary_phone_type"};

    /**
     * 邮箱信息
     */
    public static final String[] emailKeys = new String[] {"email", "secondary_email", "tertiary_email"};

    /**
     * 邮箱信息的类型
     */
    public static final String[] emailTypeKeys = new String[] {"email_type",
        "secondary_email_type", "tertiary_email_type"};
}
