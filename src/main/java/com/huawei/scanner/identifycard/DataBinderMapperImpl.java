/*
 * Resolves the card frame layout to its binding for the data binding runtime. getLayoutId turns a
 * root tag into the layout id, and getDataBinder checks the layout id and then the root's tag
 * before it builds IdentifyCardBinding. collectDependencies adds the base adapters mapper to the
 * lookup. convertBrIdToString names the BrConstants variable ids through a static table.
 */
package com.huawei.scanner.identifycard;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.identifycard.binding.IdentifyCardBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the card frame layout to its binding, by layout id and root tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The root of the inflated layout must carry this tag. getLayoutId and the single-view
     * getDataBinder both compare against it.
     */
    private static final String LAYOUT_TAG = "layout/fragment_identify_card_scan_0";

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Any other layout id yields null, because this mapper knows only the card frame layout.
        if (layoutId != IdentifyCardViewIds.cardLayout) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            // A root without a tag cannot be matched, so this path throws instead of returning
            // null.
            throw new RuntimeException("view must have a tag");
        }
        if (LAYOUT_TAG.equals(tag)) {
            return new IdentifyCardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_identify_card_scan is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // The multi-root variant builds no binding here. It only checks that the first root has a
        // tag, and throws when it does not.
        if (views == null || views.length == 0 || layoutId != IdentifyCardViewIds.cardLayout) {
            return null;
        }
        if (views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // An unknown tag, including null, maps to 0.
        return LAYOUT_TAG.equals(tag) ? IdentifyCardViewIds.cardLayout : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return BrNames.NAMES.get(localId);
    }

    private static class BrNames {
        /**
         * The capacity of 2 gives one slot per BrConstants id. An id that is not put here reads
         * back as null.
         */
        static final SparseArray<String> NAMES = new SparseArray<>(2);

        static {
            NAMES.put(BrConstants.all, "_all");
            NAMES.put(BrConstants.viewModel, "viewModel");
        }
    }
}
