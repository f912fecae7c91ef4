/*
 * Adds two route groups, BottomTabBarModule and ScannerTabBarModule, to the caller's map. Each
 * name is mapped to the class that registers that group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$bottomtabbarmodule implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("BottomTabBarModule", ARouter$$Group$$BottomTabBarModule.class);
        routes.put("ScannerTabBarModule", ARouter$$Group$$ScannerTabBarModule.class);
    }
}
