/*
 * Registers CalorieProvider as the single provider route of the calorie group, putting it into the
 * atlas under its mixed-case key with a lowercase path and the group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.scanner.calorie4.CalorieProvider;

import java.util.Map;

public class ARouter$$Group$$Calorie implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Calorie/CalorieProvider", RouteMeta.build(RouteType.PROVIDER, CalorieProvider.class, "/calorie/calorieprovider", "calorie", null, -1, Integer.MIN_VALUE));
  }
}
