/*
 * Maps the PaperRestore group name to the class holding that group's routes, filling the passed
 * map in place.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$paperrestore implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("PaperRestore", ARouter$$Group$$PaperRestore.class);
    }
}
