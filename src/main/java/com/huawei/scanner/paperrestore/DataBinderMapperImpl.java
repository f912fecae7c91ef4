/*
 * Resolves layout resource ids to data binding classes for this module's four layouts, and gives
 * the binding runtime a list of other modules' mappers to consult. A layout id is first turned
 * into a small local key through a sparse table. The root view's tag is then checked against the
 * expected layout tag before the matching binding is built. Two lazily loaded tables answer the
 * reverse questions: tag string to layout id, and field id to field name. Unknown layouts yield
 * null, while a known layout with a missing or wrong tag throws.
 */
package com.huawei.scanner.paperrestore;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.paperrestore.binding.ActivityExamPaperRestoreBindingImpl;
import com.huawei.scanner.paperrestore.binding.EraseToolbarBindingImpl;
import com.huawei.scanner.paperrestore.binding.FragmentEraserBindingImpl;
import com.huawei.scanner.paperrestore.binding.FragmentExampaperEditBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local keys start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
     * mean "not one of this module's layouts".
     */
    private static final int LAYOUT_ACTIVITYEXAMPAPERRESTORE = 1;

    private static final int LAYOUT_ERASETOOLBAR = 2;

    private static final int LAYOUT_FRAGMENTERASER = 3;

    private static final int LAYOUT_FRAGMENTEXAMPAPEREDIT = 4;

    /**
     * Maps each layout resource id to its local key; it is filled once in the static block below
     * and only read after that.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.activityExamPaperRestoreLayout, LAYOUT_ACTIVITYEXAMPAPERRESTORE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.eraseToolbarLayout, LAYOUT_ERASETOOLBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.fragmentEraserLayout, LAYOUT_FRAGMENTERASER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutResources.fragmentExampaperEditLayout, LAYOUT_FRAGMENTEXAMPAPEREDIT);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Each listed mapper covers another module's layouts, and the list is returned so the
        // runtime can consult them too; the capacity of 10 matches the ten entries added.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(10);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.huawei.base.DataBinderMapperImpl());
        result.add(new com.huawei.bottomtabs.DataBinderMapperImpl());
        result.add(new com.huawei.bottomtabs.api.DataBinderMapperImpl());
        result.add(new com.huawei.imageviewpager.DataBinderMapperImpl());
        result.add(new com.huawei.scanner.cameramodule.DataBinderMapperImpl());
        result.add(new com.huawei.scanner.common.DataBinderMapperImpl());
        result.add(new com.huawei.scanner.cropmodule.DataBinderMapperImpl());
        result.add(new com.huawei.scanner.doccommon.DataBinderMapperImpl());
        result.add(new com.huawei.scanner.hivisioncommon.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A layout from another module gives 0 here and falls through to the null return.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // The root's tag names the layout it was inflated from: for example
            // fragmentEraserLayout maps to key 3, and only the tag "layout/fragment_eraser_0"
            // builds a FragmentEraserBindingImpl, while any other tag throws.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
            case LAYOUT_ACTIVITYEXAMPAPERRESTORE:
                if ("layout/activity_exam_paper_restore_0".equals(tag)) {
                    return new ActivityExamPaperRestoreBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_exam_paper_restore is invalid. Received: " + tag);
            case LAYOUT_ERASETOOLBAR:
                if ("layout/erase_toolbar_0".equals(tag)) {
                    return new EraseToolbarBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for erase_toolbar is invalid. Received: " + tag);
            case LAYOUT_FRAGMENTERASER:
                if ("layout/fragment_eraser_0".equals(tag)) {
                    return new FragmentEraserBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_eraser is invalid. Received: " + tag);
            case LAYOUT_FRAGMENTEXAMPAPEREDIT:
                if ("layout/fragment_exampaper_edit_0".equals(tag)) {
                    return new FragmentExampaperEditBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_exampaper_edit is invalid. Received: " + tag);
            }
        }
        // Null tells the caller that this mapper has no binding for the layout.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Checked first so that views[0] is never read from a null or empty array.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first root's tag is checked, and a known layout whose tag is present still
            // ends in the null return.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // This module has no merge layouts, so no binding is created from multiple root views.
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag gives 0, the same answer as an unrecognised tag.
        if (tag == null) {
            return 0;
        }
        // For example "layout/erase_toolbar_0" yields LayoutResources.eraseToolbarLayout; a tag
        // that is not in the map gives 0 through the conditional.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for an id outside 0 to 16, because SparseArray.get gives null for a missing
        // key.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * The JVM initialises a nested holder class only on first access, so this table is built only
     * when a lookup needs it.
     */
    private static class InnerBrLookup {

        /**
         * Maps field ids 0 through 16 to their names; id 0 is the "_all" entry that BrIdAll.all
         * refers to.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(17);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "contentDescription");
            sKeys.put(2, "cropFragmentViewModel");
            sKeys.put(3, "filterEnum");
            sKeys.put(4, "filterState");
            sKeys.put(5, "index");
            sKeys.put(6, "isShowLine");
            sKeys.put(7, "item");
            sKeys.put(8, "itemImageWrapper");
            sKeys.put(9, "itemPreviewWrapper");
            sKeys.put(10, "itemText");
            sKeys.put(11, "onRecentScanClickListener");
            sKeys.put(12, "onSelectPictureClickListener");
            sKeys.put(13, "onTakePictureClickListener");
            sKeys.put(14, "previewViewModel");
            sKeys.put(15, "text");
            sKeys.put(16, "viewModel");
        }
    }

    /**
     * Inverse of the tag check in getDataBinder: each expected root tag maps back to its layout
     * resource id.
     */
    private static class InnerLayoutIdLookup {

        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

        static {
            sKeys.put("layout/activity_exam_paper_restore_0", LayoutResources.activityExamPaperRestoreLayout);
            sKeys.put("layout/erase_toolbar_0", LayoutResources.eraseToolbarLayout);
            sKeys.put("layout/fragment_eraser_0", LayoutResources.fragmentEraserLayout);
            sKeys.put("layout/fragment_exampaper_edit_0", LayoutResources.fragmentExampaperEditLayout);
        }
    }
}
