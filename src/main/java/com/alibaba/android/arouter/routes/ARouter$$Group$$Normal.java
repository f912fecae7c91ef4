/*
 * Registers NormalModeProvider as the one provider route of the normal group in the atlas passed
 * in.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.scanner.mode.main.provider.NormalModeProvider;

import java.util.Map;

public class ARouter$$Group$$Normal implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps the casing NorMalProvider, while the stored path is "/normal/normalprovider".
    // A lookup of the key spelled "/Normal/NormalProvider" would not match this entry.
    atlas.put("/Normal/NorMalProvider", RouteMeta.build(RouteType.PROVIDER, NormalModeProvider.class, "/normal/normalprovider", "normal", null, -1, Integer.MIN_VALUE));
  }
}
