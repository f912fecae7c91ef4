/*
 * Registers CropKoinModuleFetcher as the only provider route of the cropmodule group, adding it to
 * the atlas under its mixed-case key with a lowercase path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.scanner.cropmodule.di.CropKoinModuleFetcher;

import java.util.Map;

public class ARouter$$Group$$CropModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/CropModule/CropKoinModuleFetcher", RouteMeta.build(RouteType.PROVIDER, CropKoinModuleFetcher.class, "/cropmodule/cropkoinmodulefetcher", "cropmodule", null, -1, Integer.MIN_VALUE));
  }
}
