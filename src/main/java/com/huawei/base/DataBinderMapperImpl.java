/*
 * The data-binding runtime asks this mapper for bindings. It answers only for the page index
 * layout and returns null for any other, so other mappers get their turn, including the base
 * adapters mapper from collectDependencies. getLayoutId and getDataBinder both key on the tag
 * "layout/page_index_0", which the inflated root view must carry.
 */
package com.huawei.base;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.base.binding.ConstraintTextBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps this module's one bound layout, the page index, to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final String PAGE_INDEX_TAG = "layout/page_index_0";

    /**
     * The capacity of 2 matches the two ids in the static block. convertBrIdToString(17) gives
     * "state", while an id such as 5 gives null.
     */
    private static final SparseArray<String> BR_ID_NAMES = new SparseArray<>(2);

    static {
        BR_ID_NAMES.put(BindingVariables._all, "_all");
        BR_ID_NAMES.put(BindingVariables.state, "state");
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int id) {
        return BR_ID_NAMES.get(id);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Other layouts are not this module's, so null lets the next mapper try.
        if (layoutId != CommonIds.pageIndexLayout) {
            return null;
        }
        // A missing tag means the view did not come from a bound layout, so this fails loudly
        // instead of returning null.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (PAGE_INDEX_TAG.equals(tag)) {
            return new ConstraintTextBinding(component, view);
        }
        // A tag with any other value is rejected rather than bound.
        throw new IllegalArgumentException("The tag for page_index is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // The page index layout has a single root, so it is never bound from several views.
        if (views != null && views.length > 0 && layoutId == CommonIds.pageIndexLayout
                && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Any other tag gives 0, meaning the layout is not one of this mapper's.
        return PAGE_INDEX_TAG.equals(tag) ? CommonIds.pageIndexLayout : 0;
    }
}
