/*
 * Routes data binding requests for the camera module's two layouts to their binding classes. The
 * tag on a layout's root view is checked against the expected string, and a match builds
 * CameraPreviewBindingImpl or FlashLightBindingImpl; layouts not in the table yield null.
 * collectDependencies lists the mappers of the libraries this module depends on, and two lazily
 * built tables turn tags into layout ids and binding ids into names.
 */
package com.huawei.scanner.cameramodule;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.cameramodule.binding.CameraPreviewBindingImpl;
import com.huawei.scanner.cameramodule.binding.FlashLightBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_FRAGMENTCAMERAPREVIEW = 1;

  private static final int LAYOUT_FRAGMENTFLASHLIGHT = 2;

  /**
   * Maps layout resource ids to the local indexes 1 and 2. SparseIntArray.get returns 0 for an
   * unknown id, which the > 0 checks treat as a layout this mapper does not own.
   */
  private static final SparseIntArray layoutIndexById = new SparseIntArray(2);

  static {
    layoutIndexById.put(CameraLayouts.fragmentCameraPreviewLayout, LAYOUT_FRAGMENTCAMERAPREVIEW);
    layoutIndexById.put(CameraLayouts.fragmentFlashLightLayout, LAYOUT_FRAGMENTFLASHLIGHT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The four mappers cover layouts and binding ids from the data binding base adapters and three
    // other modules, so they can resolve lookups this class cannot answer.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.huawei.base.DataBinderMapperImpl());
    result.add(new com.huawei.scanner.common.DataBinderMapperImpl());
    result.add(new com.huawei.scanner.hivisioncommon.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIndexById.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A view without a tag is rejected outright, before any layout case is chosen.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTCAMERAPREVIEW: {
          // Only this exact tag is accepted; a known layout id arriving with any other tag throws
          // IllegalArgumentException instead of returning null.
          if("layout/fragment_camera_preview_0".equals(tag)) {
            return new CameraPreviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_camera_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLASHLIGHT: {
          if("layout/fragment_flash_light_0".equals(tag)) {
            return new FlashLightBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flash_light is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // No case here builds a binding from several root views: after checking that the first view
    // has a tag, every layout id ends in null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIndexById.get(layoutId);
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
    // Example: "layout/fragment_flash_light_0" gives CameraLayouts.fragmentFlashLightLayout; a
    // null or unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Binding ids 0 to 4 map to their names; SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Nested holder classes are initialized on first use, so each table is built only when a lookup
   * first needs it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "isShowLine");
      sKeys.put(2, "item");
      sKeys.put(3, "text");
      sKeys.put(4, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/fragment_camera_preview_0", CameraLayouts.fragmentCameraPreviewLayout);
      sKeys.put("layout/fragment_flash_light_0", CameraLayouts.fragmentFlashLightLayout);
    }
  }
}
