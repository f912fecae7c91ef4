/*
 * Adds the one provider route of the bottomtabbarmodule group to the caller's atlas, keyed by its
 * mixed-case path, while the RouteMeta for FunctionBarProviderImpl stores the lowercase path and
 * group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import app.bottomtabs.FunctionBarProviderImpl;

import java.util.Map;

public class ARouter$$Group$$BottomTabBarModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/BottomTabBarModule/FunctionBarProvider", RouteMeta.build(RouteType.PROVIDER, FunctionBarProviderImpl.class, "/bottomtabbarmodule/functionbarprovider", "bottomtabbarmodule", null, -1, Integer.MIN_VALUE));
  }
}
