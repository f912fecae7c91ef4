/*
 * Maps the SwingCamera group name to its route group class. This module registers no providers,
 * only this group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$swingcamera implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("SwingCamera", ARouter$$Group$$SwingCamera.class);
    }
}
