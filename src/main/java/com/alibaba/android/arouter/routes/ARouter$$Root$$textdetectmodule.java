/*
 * Registers the Text and TextDetectModule groups. These names match the group fields in this
 * module's provider metadata, so each route path's group resolves to a class here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$textdetectmodule implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("Text", ARouter$$Group$$Text.class);
        routes.put("TextDetectModule", ARouter$$Group$$TextDetectModule.class);
    }
}
