/*
 * Puts one entry into the root index, mapping the immersivedetection group name to its route group
 * class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$immersivedetection implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("immersivedetection", ARouter$$Group$$immersivedetection.class);
    }
}
