/*
 * Builds data bindings for eleven layouts. A layout resource id is mapped to a small index, and
 * the root view's tag is checked against the expected "layout/<name>_0" string. The matching
 * binding class is then constructed. Two holder classes give the reverse lookups, from tag to
 * layout id and from binding id to property name. Layouts of the depended-on libraries are handled
 * by the mappers returned from collectDependencies.
 */
package com.huawei.scanner.doccommon;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.doccommon.binding.CapturedImageBinding;
import com.huawei.scanner.doccommon.binding.CapturedPicturePreviewBinding;
import com.huawei.scanner.doccommon.binding.DocLayoutBinding;
import com.huawei.scanner.doccommon.binding.FrameGridBinding;
import com.huawei.scanner.doccommon.binding.GuidelineGridBinding;
import com.huawei.scanner.doccommon.binding.GuidelineImageBinding;
import com.huawei.scanner.doccommon.binding.PreviewBindingImpl;
import com.huawei.scanner.doccommon.binding.ScanPageBinding;
import com.huawei.scanner.doccommon.binding.SecondaryBindingImpl;
import com.huawei.scanner.doccommon.binding.TertiaryBindingImpl;
import com.huawei.scanner.doccommon.binding.ToolbarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are layout resource ids and values are the indices 1 to 11 used by the switch in
     * getDataBinder. SparseIntArray.get returns 0 for a missing key, so indices must stay above
     * zero for 0 to mean "not one of these layouts".
     */
    private static final SparseIntArray viewIdToLayout = new SparseIntArray(11);

    static {
        viewIdToLayout.put(R.layout.activity_base_capture, 1);
        viewIdToLayout.put(R.layout.activity_base_capture_foldable, 2);
        viewIdToLayout.put(R.layout.activity_base_capture_pad_land, 3);
        viewIdToLayout.put(R.layout.activity_captured_picture_preview, 4);
        viewIdToLayout.put(R.layout.filter_item, 5);
        viewIdToLayout.put(R.layout.fragment_add_pager, 6);
        viewIdToLayout.put(R.layout.fragment_captured_picture_preview, 7);
        viewIdToLayout.put(R.layout.fragment_preview_module_view_pager, 8);
        viewIdToLayout.put(R.layout.item_fragment_preview_viewpager, 9);
        viewIdToLayout.put(R.layout.layout_history_record_empty, 10);
        viewIdToLayout.put(R.layout.layout_history_record_empty_pad, 11);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Lists the mappers of the libraries this module uses, so their layouts and binding ids
        // can be resolved as well; the capacity of 6 matches the six entries added.
        List<DataBinderMapper> result = new ArrayList(6);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.huawei.base.DataBinderMapperImpl());
        result.add(new com.huawei.bottomtabs.api.DataBinderMapperImpl());
        result.add(new com.huawei.scanner.cameramodule.DataBinderMapperImpl());
        result.add(new com.huawei.scanner.common.DataBinderMapperImpl());
        result.add(new com.huawei.scanner.hivisioncommon.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int id) {
        // SparseArray.get returns null for an id that BrIdLookup does not hold, so an unknown id
        // yields null instead of throwing.
        return BrIdLookup.brIdNames.get(id);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Translates the resource id to the switch index; a layout missing from viewIdToLayout
        // gives 0 and goes straight to return null.
        int localizedLayoutId = viewIdToLayout.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                // A known layout whose root view has no tag cannot be matched to a binding, so it
                // fails loudly instead of returning null.
                throw new RuntimeException("view must have a tag");
            } else {
                // Each case accepts only the exact tag of its layout. For example,
                // R.layout.filter_item gives index 5, and the tag "layout/filter_item_0" builds a
                // ScanPageBinding; any other tag throws IllegalArgumentException naming the layout
                // and the received tag.
                switch(localizedLayoutId) {
                case 1:
                    if ("layout/activity_base_capture_0".equals(tag)) {
                        return new PreviewBindingImpl(bindingComponent, view);
                    }

                    throw new IllegalArgumentException("The tag for activity_base_capture is invalid. Received: " + tag);
                case 2:
                    if ("layout/activity_base_capture_foldable_0".equals(tag)) {
                        return new SecondaryBindingImpl(bindingComponent, view);
                    }

                    throw new IllegalArgumentException("The tag for activity_base_capture_foldable is invalid. Received: " + tag);
                case 3:
                    if ("layout/activity_base_capture_pad_land_0".equals(tag)) {
                        return new TertiaryBindingImpl(bindingComponent, view);
                    }

                    throw new IllegalArgumentException("The tag for activity_base_capture_pad_land is invalid. Received: " + tag);
                case 4:
                    if ("layout/activity_captured_picture_preview_0".equals(tag)) {
                        return new ToolbarBindingImpl(bindingComponent, view);
                    }

                    throw new IllegalArgumentException("The tag for activity_captured_picture_preview is invalid. Received: " + tag);
                case 5:
                    if ("layout/filter_item_0".equals(tag)) {
                        return new ScanPageBinding(bindingComponent, view);
                    }

                    throw new IllegalArgumentException("The tag for filter_item is invalid. Received: " + tag);
                case 6:
                    if ("layout/fragment_add_pager_0".equals(tag)) {
                        return new GuidelineGridBinding(bindingComponent, view);
                    }

                    throw new IllegalArgumentException("The tag for fragment_add_pager is invalid. Received: " + tag);
                case 7:
                    if ("layout/fragment_captured_picture_preview_0".equals(tag)) {
                        return new FrameGridBinding(bindingComponent, view);
                    }

                    throw new IllegalArgumentException("The tag for fragment_captured_picture_preview is invalid. Received: " + tag);
                case 8:
                    if ("layout/fragment_preview_module_view_pager_0".equals(tag)) {
                        return new CapturedPicturePreviewBinding(bindingComponent, view);
                    }

                    throw new IllegalArgumentException("The tag for fragment_preview_module_view_pager is invalid. Received: " + tag);
                case 9:
                    if ("layout/item_fragment_preview_viewpager_0".equals(tag)) {
                        return new CapturedImageBinding(bindingComponent, view);
                    }

                    throw new IllegalArgumentException("The tag for item_fragment_preview_viewpager is invalid. Received: " + tag);
                case 10:
                    if ("layout/layout_history_record_empty_0".equals(tag)) {
                        return new GuidelineImageBinding(bindingComponent, view);
                    }

                    throw new IllegalArgumentException("The tag for layout_history_record_empty is invalid. Received: " + tag);
                case 11:
                    if ("layout/layout_history_record_empty_pad_0".equals(tag)) {
                        return new DocLayoutBinding(bindingComponent, view);
                    }

                    throw new IllegalArgumentException("The tag for layout_history_record_empty_pad is invalid. Received: " + tag);
                }
            }
        }

        // Reached only when the layout id is not in viewIdToLayout.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both give 0. The null check on tmpVal avoids unboxing a
        // missing map entry.
        if (tag == null) {
            return 0;
        } else {
            Integer tmpVal = LayoutIdLookup.tagLayoutIds.get(tag);
            return tmpVal == null ? 0 : tmpVal;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // This overload never builds a binding. It throws only when the first view of a known
        // layout has no tag, and returns null in every other case, including a null or empty
        // array.
        if (views != null && views.length != 0 && viewIdToLayout.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    /**
     * Holder class whose map is filled when the class is first used, on the first getLayoutId call
     * with a non-null tag. Each key must equal the tag tested for the same layout in
     * getDataBinder, or the two lookups disagree.
     */
    private static class LayoutIdLookup {
        static final HashMap<String, Integer> tagLayoutIds = new HashMap(11);

        static {
            tagLayoutIds.put("layout/activity_base_capture_0", R.layout.activity_base_capture);
            tagLayoutIds.put("layout/activity_base_capture_foldable_0", R.layout.activity_base_capture_foldable);
            tagLayoutIds.put("layout/activity_base_capture_pad_land_0", R.layout.activity_base_capture_pad_land);
            tagLayoutIds.put("layout/activity_captured_picture_preview_0", R.layout.activity_captured_picture_preview);
            tagLayoutIds.put("layout/filter_item_0", R.layout.filter_item);
            tagLayoutIds.put("layout/fragment_add_pager_0", R.layout.fragment_add_pager);
            tagLayoutIds.put("layout/fragment_captured_picture_preview_0", R.layout.fragment_captured_picture_preview);
            tagLayoutIds.put("layout/fragment_preview_module_view_pager_0", R.layout.fragment_preview_module_view_pager);
            tagLayoutIds.put("layout/item_fragment_preview_viewpager_0", R.layout.item_fragment_preview_viewpager);
            tagLayoutIds.put("layout/layout_history_record_empty_0", R.layout.layout_history_record_empty);
            tagLayoutIds.put("layout/layout_history_record_empty_pad_0", R.layout.layout_history_record_empty_pad);
        }
    }

    /**
     * Maps binding property ids 0 to 9 to their names, with id 0 being "_all"; the map is filled
     * on the first convertBrIdToString call.
     */
    private static class BrIdLookup {
        static final SparseArray<String> brIdNames = new SparseArray(10);

        static {
            brIdNames.put(0, "_all");
            brIdNames.put(1, "contentDescription");
            brIdNames.put(2, "filterEnum");
            brIdNames.put(3, "filterState");
            brIdNames.put(4, "isShowLine");
            brIdNames.put(5, "item");
            brIdNames.put(6, "itemPreviewWrapper");
            brIdNames.put(7, "previewViewModel");
            brIdNames.put(8, "text");
            brIdNames.put(9, "viewModel");
        }
    }
}
