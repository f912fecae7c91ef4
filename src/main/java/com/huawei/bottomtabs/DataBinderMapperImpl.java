/*
 * Resolves this module's data binding layouts. Given a root view and a layout resource id, it
 * picks the generated binding class whose tag matches. It also answers reverse lookups from tag to
 * layout id and from variable id to variable name. A layout id is first translated through
 * layoutIdMap to a local number from 1 to 11; that number selects a switch case, which checks the
 * root view's tag before building the binding. Ids this module does not know yield null or 0,
 * leaving them to the mappers returned by collectDependencies.
 */
package com.huawei.bottomtabs;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.bottomtabs.databinding.BottomTabBarBindingImpl;
import com.huawei.bottomtabs.databinding.BottomTabBarLayoutImpl;
import com.huawei.bottomtabs.databinding.BottomTabBarBinding2;
import com.huawei.bottomtabs.databinding.BottomTabItemLinearBinding;
import com.huawei.bottomtabs.databinding.BottomTabItemRelativeBinding;
import com.huawei.bottomtabs.databinding.BottomTabItemRelativeSecondaryBinding;
import com.huawei.bottomtabs.databinding.ContentDescriptionBinding;
import com.huawei.bottomtabs.databinding.FragmentFunctionBarBinding;
import com.huawei.bottomtabs.databinding.FragmentFunctionBarFoldableBinding;
import com.huawei.bottomtabs.databinding.FragmentFunctionBarPadLandBinding;
import com.huawei.bottomtabs.databinding.TabLabelBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are layout resource ids and values are the local case numbers used by getDataBinder; the
   * capacity of 11 matches the eleven entries put below. Every value must stay above zero, because
   * SparseIntArray.get returns 0 for a missing key and 0 is read as "not one of this module's
   * layouts".
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(11);

  static {
    layoutIdMap.put(LayoutIds.fragmentFunctionBar, 1);
    layoutIdMap.put(LayoutIds.fragmentFunctionBarFoldable, 2);
    layoutIdMap.put(LayoutIds.fragmentFunctionBarPadLand, 3);
    layoutIdMap.put(LayoutIds.fragmentScannerTabbar, 4);
    layoutIdMap.put(LayoutIds.fragmentScannerTabbarFoldable, 5);
    layoutIdMap.put(LayoutIds.fragmentScannerTabbarPadLand, 6);
    layoutIdMap.put(LayoutIds.itemScannerTabbar, 7);
    layoutIdMap.put(LayoutIds.itemScannerTabbarChild, 8);
    layoutIdMap.put(LayoutIds.itemScannerTabbarFoldable, 9);
    layoutIdMap.put(LayoutIds.itemScannerTabbarPadLand, 10);
    layoutIdMap.put(LayoutIds.thumbnailBitmapItem, 11);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // These are the mappers of the modules this one builds on. The data binding runtime consults
    // them as well, so layouts declared in those modules still resolve even though this class
    // returns null for them.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.huawei.base.DataBinderMapperImpl());
    result.add(new com.huawei.bottomtabs.api.DataBinderMapperImpl());
    result.add(new com.huawei.scanner.common.DataBinderMapperImpl());
    result.add(new com.huawei.scanner.hivisioncommon.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An unknown layout id gives 0 here, which skips the switch and falls through to return null;
    // for example, an id belonging to another module never matches a key of layoutIdMap.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // Generated layouts carry a tag of the form layout/<name>_0 on their root view. Without that
      // tag the binding cannot be matched, so a missing tag is treated as an error rather than a
      // null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the exact tag string before constructing, so a view inflated from a
      // different layout variant is rejected with IllegalArgumentException naming the received
      // tag; for example, local number 2 accepts only layout/fragment_function_bar_foldable_0.
      switch(localizedLayoutId) {
        case  1: {
          if("layout/fragment_function_bar_0".equals(tag)) {
            return new FragmentFunctionBarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_function_bar is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/fragment_function_bar_foldable_0".equals(tag)) {
            return new FragmentFunctionBarFoldableBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_function_bar_foldable is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/fragment_function_bar_pad_land_0".equals(tag)) {
            return new FragmentFunctionBarPadLandBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_function_bar_pad_land is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/fragment_scanner_tabbar_0".equals(tag)) {
            return new BottomTabBarLayoutImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_scanner_tabbar is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/fragment_scanner_tabbar_foldable_0".equals(tag)) {
            return new BottomTabBarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_scanner_tabbar_foldable is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/fragment_scanner_tabbar_pad_land_0".equals(tag)) {
            return new BottomTabBarBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_scanner_tabbar_pad_land is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/item_scanner_tabbar_0".equals(tag)) {
            return new BottomTabItemLinearBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_scanner_tabbar is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/item_scanner_tabbar_child_0".equals(tag)) {
            return new TabLabelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_scanner_tabbar_child is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/item_scanner_tabbar_foldable_0".equals(tag)) {
            return new BottomTabItemRelativeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_scanner_tabbar_foldable is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/item_scanner_tabbar_pad_land_0".equals(tag)) {
            return new BottomTabItemRelativeSecondaryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_scanner_tabbar_pad_land is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/thumbnail_bitmap_item_0".equals(tag)) {
            return new ContentDescriptionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for thumbnail_bitmap_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in layoutIdMap.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array gives null before any lookup. For a known layout the first view must
    // still carry a tag, but no case builds a binding from several root views, so this overload
    // returns null for every input that does not throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverses the switch in getDataBinder: a tag such as layout/item_scanner_tabbar_0 gives
    // LayoutIds.itemScannerTabbar, and an unrecognised tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, so any id outside 0 to 8 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Both lookup tables live in holder classes, so each table is built on the first access to its
   * sKeys rather than when DataBinderMapperImpl loads. Ids 0 to 8 map to _all and then to the
   * variable names in alphabetical order.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "barClickListener");
      sKeys.put(2, "childClickListener");
      sKeys.put(3, "label");
      sKeys.put(4, "onRecentScanClickListener");
      sKeys.put(5, "onSelectPictureClickListener");
      sKeys.put(6, "onTakePictureClickListener");
      sKeys.put(7, "pictureClickListener");
      sKeys.put(8, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Holds eleven tag keys, one for each layout in layoutIdMap; each key is the same string
     * checked in getDataBinder's switch.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/fragment_function_bar_0", LayoutIds.fragmentFunctionBar);
      sKeys.put("layout/fragment_function_bar_foldable_0", LayoutIds.fragmentFunctionBarFoldable);
      sKeys.put("layout/fragment_function_bar_pad_land_0", LayoutIds.fragmentFunctionBarPadLand);
      sKeys.put("layout/fragment_scanner_tabbar_0", LayoutIds.fragmentScannerTabbar);
      sKeys.put("layout/fragment_scanner_tabbar_foldable_0", LayoutIds.fragmentScannerTabbarFoldable);
      sKeys.put("layout/fragment_scanner_tabbar_pad_land_0", LayoutIds.fragmentScannerTabbarPadLand);
      sKeys.put("layout/item_scanner_tabbar_0", LayoutIds.itemScannerTabbar);
      sKeys.put("layout/item_scanner_tabbar_child_0", LayoutIds.itemScannerTabbarChild);
      sKeys.put("layout/item_scanner_tabbar_foldable_0", LayoutIds.itemScannerTabbarFoldable);
      sKeys.put("layout/item_scanner_tabbar_pad_land_0", LayoutIds.itemScannerTabbarPadLand);
      sKeys.put("layout/thumbnail_bitmap_item_0", LayoutIds.thumbnailBitmapItem);
    }
  }
}
