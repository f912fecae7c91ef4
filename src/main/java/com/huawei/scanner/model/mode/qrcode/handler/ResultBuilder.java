/*
 * Fluent builder that fills one Intent with result-page extras. Each setter writes one keyed extra
 * and returns this. Operations are kept both as per-title Bundle extras and as an ordered list of
 * title keys, which build() attaches under result_menu. build() returns the same Intent instance
 * each time, so setter calls made after build() still change it.
 */
package com.huawei.scanner.model.mode.qrcode.handler;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;

import com.huawei.scanner.util.AppUtil;

import java.util.ArrayList;

/**
 * The Builder of result.
 */
public class ResultBuilder {
    /**
     * Titles of added operations as decimal strings, in insertion order; each string is also the
     * extra key of that operation's Bundle.
     */
    private ArrayList<String> menuTitleList = new ArrayList<String>();

    private Intent mIntent;

    public ResultBuilder() {
        mIntent = new Intent();
    }

    public ResultBuilder setClass(Class clazz) {
        mIntent.setClass(AppUtil.getContext(), clazz);
        // If the target activity is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the
        // activities above it instead of stacking another copy.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return this;
    }

    public ResultBuilder pageType(int pageType) {
        mIntent.putExtra("full_screen_page_type", pageType);
        return this;
    }

    public ResultBuilder type(String type) {
        mIntent.putExtra("qrcodeMode", type);
        return this;
    }

    public ResultBuilder icon(int iconId) {
        mIntent.putExtra("result_icon", iconId);
        return this;
    }

    public ResultBuilder iconName(int iconNameId) {
        mIntent.putExtra("result_icon_name", iconNameId);
        return this;
    }

    public ResultBuilder name(int nameId) {
        mIntent.putExtra("result_name", nameId);
        return this;
    }

    public ResultBuilder isUrl(boolean isUrl) {
        mIntent.putExtra("isUrl", isUrl);
        return this;
    }

    public ResultBuilder content(String content) {
        mIntent.putExtra("result_content", content);
        return this;
    }

    public ResultBuilder executeContent(String content) {
        mIntent.putExtra("execute_content", content);
        return this;
    }

    public ResultBuilder addOperation(int title,
                                      int icon,
                                      String executor,
                                      boolean isShowAlways) {
        // The resource id doubles as the key. For example, title id 17 is listed as "17" and its
        // Bundle is stored under extra "17". Adding the same title twice lists it twice but keeps
        // only the later Bundle.
        menuTitleList.add(String.valueOf(title));
        Bundle bundle = new Bundle();
        bundle.putInt("menu_text", title);
        bundle.putInt("menu_icon", icon);
        bundle.putString("menu_executor", executor);
        bundle.putBoolean("is_show_always", isShowAlways);
        mIntent.putExtra(String.valueOf(title), bundle);
        return this;
    }

    public ResultBuilder removeOperation(int title) {
        // ArrayList.remove drops only the first matching entry, so a title added twice remains
        // listed once, while its Bundle is gone.
        menuTitleList.remove(String.valueOf(title));
        mIntent.removeExtra(String.valueOf(title));
        return this;
    }

    public ResultBuilder needNetwork(boolean needNetwork) {
        mIntent.putExtra("need_network", needNetwork);
        return this;
    }

    public ResultBuilder addPosition(Rect positionRect) {
        // A null rectangle is skipped, leaving QrcodeRect absent rather than set to null.
        if (positionRect != null) {
            mIntent.putExtra("QrcodeRect", positionRect);
        }
        return this;
    }

    /**
     * If you want to set color of full screen result same as the color of full screen camera
     * background, please call this function and set the parameter isBlackColorSet as true.
     *
     * @param isBlackColorSet to check if has set color group
     * @return this builder
     */
    public ResultBuilder addIsBlackColorSet(boolean isBlackColorSet) {
        mIntent.putExtra("black_color", isBlackColorSet);
        return this;
    }

    public ResultBuilder isTel(boolean isTel) {
        mIntent.putExtra("isTel", isTel);
        return this;
    }

    public ResultBuilder addProductType(int type) {
        mIntent.putExtra("product_type", type);
        return this;
    }

    public ResultBuilder setPermissions(String[] permission) {
        mIntent.putExtra("permissions", permission);
        return this;
    }

    public Intent build() {
        mIntent.putStringArrayListExtra("result_menu", menuTitleList);
        return mIntent;
    }
}
