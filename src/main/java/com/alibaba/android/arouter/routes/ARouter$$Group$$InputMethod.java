/*
 * Registers the routes of the inputmethod group: one activity for the entrance page and one
 * provider for preload mode. The route type of each entry tells the router how to treat its class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.scanner.previewtextscan.inputmethod.VisionInputMethodEntranceActivity;
import com.huawei.scanner.previewtextscan.tracking.PreLoadModeProvider;

import java.util.Map;

public class ARouter$$Group$$InputMethod implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The route key EntrancePage differs from the class name VisionInputMethodEntranceActivity,
    // and only the key is used for lookup.
    atlas.put("/InputMethod/EntrancePage", RouteMeta.build(RouteType.ACTIVITY, VisionInputMethodEntranceActivity.class, "/inputmethod/entrancepage", "inputmethod", null, -1, Integer.MIN_VALUE));
    atlas.put("/InputMethod/PreLoadMode", RouteMeta.build(RouteType.PROVIDER, PreLoadModeProvider.class, "/inputmethod/preloadmode", "inputmethod", null, -1, Integer.MIN_VALUE));
  }
}
