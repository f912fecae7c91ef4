/*
 * Maps the group name ampsmodule to the class holding that group's routes, so the router can find
 * the group class by that name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$apmsmodule implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("ampsmodule", ARouter$$Group$$ampsmodule.class);
    }
}
