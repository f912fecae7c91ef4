/*
 * Registers SecondScreenToastActivity as the one activity route of the secondscreentoast group,
 * with no parameter types, under a mixed-case key and a lowercase path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.scanner.view.SecondScreenToastActivity;

import java.util.Map;

public class ARouter$$Group$$SecondScreenToast implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/SecondScreenToast/activity", RouteMeta.build(RouteType.ACTIVITY, SecondScreenToastActivity.class, "/secondscreentoast/activity", "secondscreentoast", null, -1, Integer.MIN_VALUE));
  }
}
