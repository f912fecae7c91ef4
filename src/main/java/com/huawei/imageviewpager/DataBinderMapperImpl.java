/*
 * Maps this module's two data-binding layouts to their generated binding classes. A layout
 * resource id becomes an internal code of 1 or 2, and the root view's tag is then checked against
 * that layout's expected tag string before the binding is created. Static tables map tag strings
 * back to layout ids and variable ids to names.
 */
package com.huawei.imageviewpager;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.imageviewpager.binding.ImageViewPagerBindingImpl;
import com.huawei.imageviewpager.binding.LoadingPageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_COUNT = 2;

    private static final int BR_ID_COUNT = 4;

    /**
     * Maps a layout resource id to an internal code. SparseIntArray.get returns 0 for a missing
     * key, which getDataBinder treats as a layout this mapper does not handle.
     */
    private static final SparseIntArray layoutIdCodes = new SparseIntArray(LAYOUT_COUNT);

    static {
        layoutIdCodes.put(LayoutResIds.fragmentImageModuleViewPagerLayout, 1);
        layoutIdCodes.put(LayoutResIds.itemFragmentViewpagerLayout, 2);
    }

    private static class LayoutTagMap {
        /**
         * Kept in a nested holder class, so the map is filled only when getLayoutId first reads
         * it.
         */
        static final HashMap<String, Integer> layoutTagIds = new HashMap<>(LAYOUT_COUNT);

        static {
            layoutTagIds.put("layout/fragment_image_module_view_pager_0",
                LayoutResIds.fragmentImageModuleViewPagerLayout);
            layoutTagIds.put("layout/item_fragment_viewpager_0", LayoutResIds.itemFragmentViewpagerLayout);
        }
    }

    private static class BrIdNameMap {
        /**
         * Maps variable ids 0 to 3 to names, and an unknown id gives null from
         * convertBrIdToString.
         */
        static final SparseArray<String> brIdNames = new SparseArray<>(BR_ID_COUNT);

        static {
            brIdNames.put(0, "_all");
            brIdNames.put(1, "item");
            brIdNames.put(2, "itemImageWrapper");
            brIdNames.put(3, "viewModel");
        }
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        final int initCapacity = 3;
        // Lists the mappers of the modules this one depends on, so layouts and variables those
        // modules define can also be resolved.
        List<DataBinderMapper> result = new ArrayList<>(initCapacity);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.huawei.base.DataBinderMapperImpl());
        result.add(new com.huawei.scanner.common.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int pos) {
        return BrIdNameMap.brIdNames.get(pos);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent fb, View view, int force) {
        // Here force carries the layout resource id.
        int id = layoutIdCodes.get(force);
        if (id > 0) {
            Object tag = view.getTag();
            // A missing tag or a wrong tag both throw, while an unknown layout returns null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (id) {
                case 1:
                    if ("layout/fragment_image_module_view_pager_0".equals(tag)) {
                        return new ImageViewPagerBindingImpl(fb, view);
                    }
                    throw new IllegalArgumentException(
                        "The tag for fragment_image_module_view_pager is invalid. Received: " + tag);
                case 2:
                    if ("layout/item_fragment_viewpager_0".equals(tag)) {
                        return new LoadingPageBindingImpl(fb, view);
                    }
                    throw new IllegalArgumentException("The tag for item_fragment_viewpager is invalid. Received: "
                        + tag);
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String key) {
        // "layout/item_fragment_viewpager_0" gives the item layout id, and a null or unknown key
        // gives 0.
        int result = 0;
        if (key == null) {
            return 0;
        }
        Integer tmpVal = LayoutTagMap.layoutTagIds.get(key);
        if (tmpVal != null) {
            result = tmpVal;
        }
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent fb, View[] views, int force) {
        int size = (views == null) ? 0 : views.length;
        // For a known layout, only the first view's tag is checked, and no binding is built from a
        // view array, so the result is null.
        if (size != 0 && layoutIdCodes.get(force) > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
