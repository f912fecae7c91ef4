/*
 * Adds the two provider routes of the docscan group, a module fetcher and a tab provider, to the
 * caller's atlas under mixed-case keys with lowercase paths.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.scanner.docscan.fetcher.DocScanModuleFetcher;
import com.huawei.scanner.docscan.preview.DocScanTabProvider;

import java.util.Map;

public class ARouter$$Group$$DocScan implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/DocScan/DocScanModuleFetcher", RouteMeta.build(RouteType.PROVIDER, DocScanModuleFetcher.class, "/docscan/docscanmodulefetcher", "docscan", null, -1, Integer.MIN_VALUE));
    // The key says DocScanProvider but the class is DocScanTabProvider, and lookups must use the
    // key as written.
    atlas.put("/DocScan/DocScanProvider", RouteMeta.build(RouteType.PROVIDER, DocScanTabProvider.class, "/docscan/docscanprovider", "docscan", null, -1, Integer.MIN_VALUE));
  }
}
