/*
 * Resolves data-binding lookups for a single layout, the select alert dialog item, and names the
 * binding ids 0 to 4. getLayoutId turns a view tag string into a layout id through LayoutIdMap.
 * layoutCodes turns that layout id into internal code 1, and getDataBinder builds a
 * TextCardBindingImpl only when the view's tag matches the expected string. collectDependencies
 * lists the mappers of three other modules.
 */
package com.huawei.scanner.hivisioncommon;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.hivisioncommon.h.TextCardBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout id to an internal code; SparseIntArray.get returns 0 for unknown ids, which
     * every lookup here treats as not handled.
     */
    private static final SparseIntArray layoutCodes = new SparseIntArray(1);

    private static class BrIdNames {
        static final SparseArray<String> brNames = new SparseArray<>(5);

        static {
            brNames.put(0, "_all");
            brNames.put(1, "isShowLine");
            brNames.put(2, "item");
            brNames.put(3, "text");
            brNames.put(4, "viewModel");
        }
    }

    private static class LayoutIdMap {
        static final HashMap<String, Integer> layoutIds = new HashMap<>(1);

        static {
            layoutIds.put("layout/item_layout_select_alert_dialog_0", LayoutIds.LAYOUT_SELECT_ALERT_DIALOG);
        }
    }

    static {
        layoutCodes.put(LayoutIds.LAYOUT_SELECT_ALERT_DIALOG, 1);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> libMappers = new ArrayList<>(3);
        libMappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        libMappers.add(new com.huawei.base.DataBinderMapperImpl());
        libMappers.add(new com.huawei.scanner.common.DataBinderMapperImpl());
        return libMappers;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Ids outside 0 to 4 get null from the SparseArray.
        return BrIdNames.brNames.get(id);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        // A null or empty array or an unknown layout gives null; a known layout whose first view
        // lacks a tag throws.
        if (view == null || view.length == 0 || layoutCodes.get(layoutId) <= 0) {
            return null;
        } else if (view[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int internalId = layoutCodes.get(layoutId);
        if (internalId <= 0) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (internalId != 1) {
            return null;
        }
        // Example: layout id LAYOUT_SELECT_ALERT_DIALOG maps to code 1, and a view tagged
        // "layout/item_layout_select_alert_dialog_0" gets a new TextCardBindingImpl; any other tag
        // throws.
        if ("layout/item_layout_select_alert_dialog_0".equals(tag)) {
            return new TextCardBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_layout_select_alert_dialog is invalid. Received: " + tag);
    }

    @Override
    public int getLayoutId(String tag) {
        // Null and unrecognized tags both give 0, the same value treated above as no layout.
        if (tag == null) {
            return 0;
        }
        Integer layoutIds = DataBinderMapperImpl.LayoutIdMap.layoutIds.get(tag);
        if (layoutIds != null) {
            return layoutIds;
        }
        return 0;
    }
}
