/*
 * Adds the two provider routes of the identifycard group, a module fetcher and a tab provider, to
 * the caller's atlas under mixed-case keys with lowercase paths.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.scanner.identifycard.di.IdentifyCardModuleFetcher;
import com.huawei.scanner.identifycard.provider.IdentifyCardTabProvider;

import java.util.Map;

public class ARouter$$Group$$IdentifyCard implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key says IdentifyCardScanKoinModuleFetcher while the class is IdentifyCardModuleFetcher,
    // so callers must use the key exactly as written.
    atlas.put("/IdentifyCard/IdentifyCardScanKoinModuleFetcher", RouteMeta.build(RouteType.PROVIDER, IdentifyCardModuleFetcher.class, "/identifycard/identifycardscankoinmodulefetcher", "identifycard", null, -1, Integer.MIN_VALUE));
    atlas.put("/IdentifyCard/IdentifyCardScanProvider", RouteMeta.build(RouteType.PROVIDER, IdentifyCardTabProvider.class, "/identifycard/identifycardscanprovider", "identifycard", null, -1, Integer.MIN_VALUE));
  }
}
