/*
 * Route group that ARouter loads on demand. It registers one provider route, for the text-detect
 * stop service, under the key "/TextDetectModule/delete".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.hitouch.textdetectmodule.arservice.TextDetectStopService;

import java.util.Map;

public class ARouter$$Group$$TextDetectModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Lookups match the map key, while the meta keeps the lower-case path and group.
    atlas.put("/TextDetectModule/delete", RouteMeta.build(RouteType.PROVIDER, TextDetectStopService.class, "/textdetectmodule/delete", "textdetectmodule", null, -1, -2147483648));
  }
}
