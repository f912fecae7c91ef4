/*
 * Adds two service providers to the router's provider index. Each entry is keyed by the interface
 * name it serves and holds route metadata pointing at the implementing class, its path and its
 * group, so a lookup by interface name can find the class to create.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.huawei.hitouch.textdetectmodule.TextProvider;
import com.huawei.hitouch.textdetectmodule.arservice.TextDetectStopService;

import java.util.Map;

public class ARouter$$Providers$$textdetectmodule implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        // The same key is also put by the wordextract provider group. If both groups load into one
        // map, the later put replaces the earlier entry.
        providers.put("app.core.ARouterProvider", RouteMeta.build(RouteType.PROVIDER, TextProvider.class, "/Text/TextProvider", "Text", null, -1, Integer.MIN_VALUE));
        providers.put("app.common.framework.service.provider.StopServiceProvider", RouteMeta.build(RouteType.PROVIDER, TextDetectStopService.class, "/TextDetectModule/delete", "TextDetectModule", null, -1, Integer.MIN_VALUE));
    }
}
