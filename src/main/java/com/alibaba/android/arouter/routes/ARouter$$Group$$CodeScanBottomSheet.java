/*
 * Puts the two provider routes of the codescanbottomsheet group, a module fetcher and a fragment
 * fetcher, into the caller's atlas under mixed-case keys, each with a lowercase path and the group
 * name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.hitouch.codescanbottomsheet.component.QrCodeBottomSheetModuleFetcher;
import com.huawei.hitouch.codescanbottomsheet.component.QrCodeFragmentFetcher;

import java.util.Map;

public class ARouter$$Group$$CodeScanBottomSheet implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A fetcher that hands out a fragment is still registered as RouteType.PROVIDER, not FRAGMENT,
    // so callers resolve it as a provider object rather than as a fragment route.
    atlas.put("/CodeScanBottomSheet/QrCodeBottomSheetModuleFetcher", RouteMeta.build(RouteType.PROVIDER, QrCodeBottomSheetModuleFetcher.class, "/codescanbottomsheet/qrcodebottomsheetmodulefetcher", "codescanbottomsheet", null, -1, Integer.MIN_VALUE));
    atlas.put("/CodeScanBottomSheet/QrCodeFragmentFetcher", RouteMeta.build(RouteType.PROVIDER, QrCodeFragmentFetcher.class, "/codescanbottomsheet/qrcodefragmentfetcher", "codescanbottomsheet", null, -1, Integer.MIN_VALUE));
  }
}
