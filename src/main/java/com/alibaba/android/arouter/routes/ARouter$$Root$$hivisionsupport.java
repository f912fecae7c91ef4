/*
 * Adds a single root entry that links the HiVisionSupport group name to the class registering that
 * group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$hivisionsupport implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("HiVisionSupport", ARouter$$Group$$HiVisionSupport.class);
    }
}
