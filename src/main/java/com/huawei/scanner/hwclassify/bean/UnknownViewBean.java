/*
 * Result holder that adds a numeric category id and a category string to the base fields, both set
 * and read without checks.
 */
package com.huawei.scanner.hwclassify.bean;

/**
 * 未知Bean
 *
 */
public class UnknownViewBean extends BaseViewBean {

    protected int categoryId;

    protected String categoryString;

    public UnknownViewBean() {
        super();
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryString() {
        return categoryString;
    }

    public void setCategoryId(int id) {
        categoryId = id;
    }

    public void setCategoryString(String category) {
        categoryString = category;
    }

}
