/*
 * Loads the routes of the scannertabbarmodule group into the caller's atlas: one fragment and two
 * providers. The RouteType passed to RouteMeta.build marks ScannerTabBarFragment as a fragment and
 * the two other targets as providers. Each key is a mixed-case path paired with its lowercase form
 * and the group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.bottomtabs.ScannerTabBarFragment;
import com.huawei.bottomtabs.ScannerTabBarProvider;
import com.huawei.bottomtabs.di.ScannerTabBarModuleFetcher;

import java.util.Map;

public class ARouter$$Group$$ScannerTabBarModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This is the only FRAGMENT route in these groups. Changing its type to PROVIDER or ACTIVITY
    // would change how the router treats ScannerTabBarFragment.
    atlas.put("/ScannerTabBarModule/Fragment", RouteMeta.build(RouteType.FRAGMENT, ScannerTabBarFragment.class, "/scannertabbarmodule/fragment", "scannertabbarmodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/ScannerTabBarModule/ScannerTabBarModuleFetcher", RouteMeta.build(RouteType.PROVIDER, ScannerTabBarModuleFetcher.class, "/scannertabbarmodule/scannertabbarmodulefetcher", "scannertabbarmodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/ScannerTabBarModule/ScannerTabBarProvider", RouteMeta.build(RouteType.PROVIDER, ScannerTabBarProvider.class, "/scannertabbarmodule/scannertabbarprovider", "scannertabbarmodule", null, -1, Integer.MIN_VALUE));
  }
}
