/*
 * Maps the crop module's four layouts, two toolbars and two crop fragments, to their generated
 * bindings, and turns binding variable ids into names. getDataBinder turns a layout id into a
 * TYPE_ constant via layoutIds, checks the root view's tag for that exact layout, and builds the
 * matching binding class. getLayoutId does the reverse lookup from tag to layout id.
 * collectDependencies lists four further mappers, the common module mapper among them.
 */
package com.huawei.scanner.cropmodule;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.cropmodule.databinding.CropMenuBindingImpl;
import com.huawei.scanner.cropmodule.databinding.CropPagerBindingImpl;
import com.huawei.scanner.cropmodule.databinding.CropPanelBindingImpl;
import com.huawei.scanner.cropmodule.databinding.CropSkeletonBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 裁剪部分数据绑定实现类
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The TYPE_ values start at 1 because 0 is what SparseIntArray.get returns for an unmapped
     * layout.
     */
    private static final int TYPE_PANEL = 1;

    private static final int TYPE_MENU = 2;

    private static final int TYPE_SKELETON = 3;

    private static final int TYPE_PAGER = 4;

    /**
     * Holds one entry per layout. A new layout needs an entry here, one in LayoutIdMap, and a case
     * in the switch.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(4);

    static {
        layoutIds.put(com.huawei.scanner.cropmodule.R.layout.crop_toolbar, TYPE_PANEL);
        layoutIds.put(com.huawei.scanner.cropmodule.R.layout.crop_viewpager_toolbar, TYPE_MENU);
        layoutIds.put(com.huawei.scanner.cropmodule.R.layout.fragment_crop, TYPE_SKELETON);
        layoutIds.put(com.huawei.scanner.cropmodule.R.layout.fragment_crop_viewpager, TYPE_PAGER);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The common module mapper listed here is the one that builds ItemBelneLiaBarBindingImpl
        // for the bottom tab item.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.huawei.base.DataBinderMapperImpl());
        result.add(new com.huawei.scanner.common.DataBinderMapperImpl());
        result.add(new com.huawei.scanner.hivisioncommon.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return BrNameMap.brNames.get(localId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // An unmapped id gives 0 and goes straight to returning null.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Example: a fragment_crop view arrives with its layout id, layoutIds gives
            // TYPE_SKELETON (3), the tag "layout/fragment_crop_0" matches, and a
            // CropSkeletonBindingImpl is returned.
            switch(localizedLayoutId) {
            case  TYPE_PANEL: {
                if("layout/crop_toolbar_0".equals(tag)) {
                    return new CropPanelBindingImpl(component, view);
                }
                // A tag that belongs to another layout throws here instead of falling through to
                // the next case.
                throw new IllegalArgumentException("The tag for crop_toolbar is invalid. Received: " + tag);
            }
            case  TYPE_MENU: {
                if("layout/crop_viewpager_toolbar_0".equals(tag)) {
                    return new CropMenuBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for crop_viewpager_toolbar is invalid. Received: " + tag);
            }
            case  TYPE_SKELETON: {
                if("layout/fragment_crop_0".equals(tag)) {
                    return new CropSkeletonBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_crop is invalid. Received: " + tag);
            }
            case  TYPE_PAGER: {
                if("layout/fragment_crop_viewpager_0".equals(tag)) {
                    return new CropPagerBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_crop_viewpager is invalid. Received: " + tag);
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
        // A null or unknown tag gives 0, the same value that stands for an unmapped layout.
        Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        // Only views[0] is checked for a tag. None of the four layouts binds from several root
        // views, so the result is null.
        if(layoutIds.get(layoutId) > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    private static class LayoutIdMap {
        final static HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(4);

        static {
            layoutIds.put("layout/crop_toolbar_0", com.huawei.scanner.cropmodule.R.layout.crop_toolbar);
            layoutIds.put("layout/crop_viewpager_toolbar_0", com.huawei.scanner.cropmodule.R.layout.crop_viewpager_toolbar);
            layoutIds.put("layout/fragment_crop_0", com.huawei.scanner.cropmodule.R.layout.fragment_crop);
            layoutIds.put("layout/fragment_crop_viewpager_0", com.huawei.scanner.cropmodule.R.layout.fragment_crop_viewpager);
        }
    }

    private static class BrNameMap {
        /**
         * Names are indexed by variable id; for example, 2 is isShowLine, which matches
         * CropBrIds.BR_IS_SHOW_LINE.
         */
        final static SparseArray<String> brNames = new SparseArray<String>(6);

        static {
            brNames.put(0, "_all");
            brNames.put(1, "cropFragmentViewModel");
            brNames.put(2, "isShowLine");
            brNames.put(3, "item");
            brNames.put(4, "text");
            brNames.put(5, "viewModel");
        }
    }
}
