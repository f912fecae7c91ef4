/*
 * Registers the one activity route of the resourcedownloadmodule group, which also declares the
 * type of one named parameter.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.hitouch.resourcedownload.view.ResourceDownloadActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$ResourceDownloadModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A new anonymous HashMap gives routeIntent the type code 10, the same parameter and code used
    // by several activity routes in other groups.
    atlas.put("/ResourceDownloadModule/activity", RouteMeta.build(RouteType.ACTIVITY, ResourceDownloadActivity.class, "/resourcedownloadmodule/activity", "resourcedownloadmodule", new HashMap<String, Integer>() {{put("routeIntent", 10); }}, -1, Integer.MIN_VALUE));
  }
}
