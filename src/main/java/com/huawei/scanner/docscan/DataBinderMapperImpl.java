/*
 * Maps layout ids and root-view tags to this module's generated binding classes, and lists other
 * modules' mappers as dependencies. One layout is registered in two tables: layoutTypes maps its
 * id to type 1, and LayoutIdMap maps its tag string back to the id. getDataBinder looks up the
 * type, checks the root view's tag, and constructs FragmentCalsaBexHomeBindingImpl. getLayoutId
 * reverses the lookup from tag to id. convertBrIdToString resolves variable ids through BrNameMap.
 */
package com.huawei.scanner.docscan;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.docscan.checkbox.FragmentCalsaBexHomeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout id to an internal type number. SparseIntArray.get returns 0 for an absent key,
     * so an unknown layout reads as type 0.
     */
    private static final SparseIntArray layoutTypes = new SparseIntArray(1);

    private static class LayoutIdMap {
        /**
         * The map lives in a nested class, so it is built only when the class is first touched,
         * which happens on the first getLayoutId call.
         */
        static final HashMap<String, Integer> layoutIdsByName = new HashMap<>(1);

        static {
            layoutIdsByName.put("layout/fragment_document_rectify_home_0", DocScanLayoutIds.fragmentCalsaBexHomeLayoutId);
        }
    }

    static {
        layoutTypes.put(DocScanLayoutIds.fragmentCalsaBexHomeLayoutId, 1);
    }

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 10 matches the ten mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<>(10);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.huawei.base.DataBinderMapperImpl());
        result.add(new com.huawei.bottomtabs.api.DataBinderMapperImpl());
        result.add(new com.huawei.hitouch.sheetuikit.DataBinderMapperImpl());
        result.add(new com.huawei.imageviewpager.DataBinderMapperImpl());
        result.add(new com.huawei.scanner.cameramodule.DataBinderMapperImpl());
        result.add(new com.huawei.scanner.common.DataBinderMapperImpl());
        result.add(new com.huawei.scanner.cropmodule.DataBinderMapperImpl());
        result.add(new com.huawei.scanner.doccommon.DataBinderMapperImpl());
        result.add(new com.huawei.scanner.hivisioncommon.DataBinderMapperImpl());
        return result;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
        int id = layoutTypes.get(layoutId);
        // Example: an unregistered layout id reads as 0, so this mapper returns null without
        // looking at the view.
        if (id <= 0) {
            return null;
        }
        Object tag = view.getTag();
        // A registered layout whose root view has no tag cannot be matched to a binding, so this
        // throws rather than returning null.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        } else if (id != 1) {
            return null;
        } else {
            // The tag must equal this exact string. Any other non-null tag on this layout's root
            // throws below.
            if ("layout/fragment_document_rectify_home_0".equals(tag)) {
                return new FragmentCalsaBexHomeBindingImpl(mapper, view);
            }
            throw new IllegalArgumentException("The tag for fragment_document_rectify_home is invalid. Received: " + tag);
        }
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
        // Returns null when the array is null or empty, the layout is unregistered, or the first
        // view has a tag. Only an untagged first view of a registered layout reaches the throw.
        if (views == null || views.length == 0 || layoutTypes.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // A null tag or an unknown tag returns 0, the same value that layoutTypes gives for
        // unknown ids.
        if (tag == null || (tmpVal = LayoutIdMap.layoutIdsByName.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int localId) {
        // An id with no entry returns null from SparseArray.get.
        return BrNameMap.brIdNames.get(localId);
    }

    private static class BrNameMap {
        /**
         * Holds entries for ids 0 through 11. Id 0 is "_all", matching BindingIds.allId.
         */
        static final SparseArray<String> brIdNames = new SparseArray<>(12);

        static {
            brIdNames.put(0, "_all");
            brIdNames.put(1, "contentDescription");
            brIdNames.put(2, "cropFragmentViewModel");
            brIdNames.put(3, "filterEnum");
            brIdNames.put(4, "filterState");
            brIdNames.put(5, "isShowLine");
            brIdNames.put(6, "item");
            brIdNames.put(7, "itemImageWrapper");
            brIdNames.put(8, "itemPreviewWrapper");
            brIdNames.put(9, "previewViewModel");
            brIdNames.put(10, "text");
            brIdNames.put(11, "viewModel");
        }
    }
}
