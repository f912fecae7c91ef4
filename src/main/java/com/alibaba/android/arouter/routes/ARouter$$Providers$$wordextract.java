/*
 * Registers two WordOffice providers. A module fetcher goes under the module-provider key and a
 * provider under the router-provider key, and each is given its own path within the WordOffice
 * group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.huawei.scanner.wordoffice.fetcher.WordOfficeKoinModuleFetcher;
import com.huawei.scanner.wordoffice.provider.WordOfficeProvider;

import java.util.Map;

public class ARouter$$Providers$$wordextract implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        // Each entry here passes null parameter types, priority -1 and extras Integer.MIN_VALUE.
        // Only the key, class, path and group differ between entries.
        providers.put("module.ModuleProvider", RouteMeta.build(RouteType.PROVIDER, WordOfficeKoinModuleFetcher.class, "/WordOffice/WordOfficeKoinModuleFetcher", "WordOffice", null, -1, Integer.MIN_VALUE));
        providers.put("app.core.ARouterProvider", RouteMeta.build(RouteType.PROVIDER, WordOfficeProvider.class, "/WordOffice/WordOfficeProvider", "WordOffice", null, -1, Integer.MIN_VALUE));
    }
}
