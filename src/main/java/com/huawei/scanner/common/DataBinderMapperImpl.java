/*
 * Resolves the bottom tab bar layout to its generated binding for the common module, and turns
 * binding variable ids into names. Data binding calls getDataBinder with a layout id. The id is
 * first mapped to a local type code through layoutIds, then the root view's tag is checked before
 * ItemBelneLiaBarBindingImpl is built. getLayoutId runs the reverse lookup from tag to layout id,
 * and collectDependencies lists the base-adapter and base mappers this one relies on.
 */
package com.huawei.scanner.common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.common.databinding.ItemBelneLiaBarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout resource id to a local type code. SparseIntArray.get returns 0 for an unknown
     * id, so 0 means the layout is not handled here.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(CommonLayoutIds.ITEM_BOTTOM_TOOLS_BAR, 1);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.huawei.base.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return BrNameMap.brNames.get(localId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // A layout from any other module gives 0, skips the switch and returns null.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
            case  1: {
                // The tag must match exactly. A view that was inflated from another layout but
                // passed with this id throws, rather than being bound to the wrong views.
                if("layout/item_bottom_tools_bar_0".equals(tag)) {
                    return new ItemBelneLiaBarBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_bottom_tools_bar is invalid. Received: " + tag);
            }
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Reverse of the layoutIds table: the tag "layout/item_bottom_tools_bar_0" gives
        // ITEM_BOTTOM_TOOLS_BAR, and a null or unknown tag gives 0.
        Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        // Only the first view is checked for a tag. No layout here binds from several root views,
        // so the result is null either way.
        if(layoutIds.get(layoutId) > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    private static class LayoutIdMap {
        final static HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(1);

        static {
            layoutIds.put("layout/item_bottom_tools_bar_0", CommonLayoutIds.ITEM_BOTTOM_TOOLS_BAR);
        }
    }

    private static class BrNameMap {
        /**
         * Indexed by binding variable id; convertBrIdToString returns null for any id not listed
         * here.
         */
        final static SparseArray<String> brNames = new SparseArray<String>(3);

        static {
            brNames.put(0, "_all");
            brNames.put(1, "item");
            brNames.put(2, "viewModel");
        }
    }
}
