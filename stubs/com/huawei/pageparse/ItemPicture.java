// Stand-in for a picture item of the page-parse SDK: a type and the rect it covers.
package com.huawei.pageparse;

import android.graphics.Rect;

public class ItemPicture {
    private String serviceType;
    private Rect sectionRect;
    private String secondCategory = "";

    public ItemPicture(String serviceType, Rect sectionRect) {
        this.serviceType = serviceType;
        this.sectionRect = sectionRect;
    }

    public String getServiceType() {
        return serviceType;
    }

    public Rect getSectionRect() {
        return sectionRect;
    }

    public String getSecondCategory() {
        return secondCategory;
    }

    @Override
    public String toString() {
        return "ItemPicture{" + serviceType + ", " + sectionRect + ", " + secondCategory + "}";
    }
}
