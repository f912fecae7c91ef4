/*
 * Registers the two activity routes of the hivisionapp group in the caller's atlas. One of them
 * also declares the type of a named parameter.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.scanner.activity.PowerSavingActivity;
import com.huawei.scanner.view.ScannerActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$HiVisionApp implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/HiVisionApp/PowerSavingActivity", RouteMeta.build(RouteType.ACTIVITY, PowerSavingActivity.class, "/hivisionapp/powersavingactivity", "hivisionapp", null, -1, Integer.MIN_VALUE));
    // The inner HashMap subclass fills a fresh map at each call with one parameter, routeIntent,
    // whose type code is 10. RouteMeta keeps this map as the parameter types of the Scanner route,
    // while PowerSavingActivity passes null and declares none.
    atlas.put("/HiVisionApp/Scanner", RouteMeta.build(RouteType.ACTIVITY, ScannerActivity.class, "/hivisionapp/scanner", "hivisionapp", new HashMap<String, Integer>() {{put("routeIntent", 10); }}, -1, Integer.MIN_VALUE));
  }
}
