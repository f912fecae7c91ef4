/*
 * Registers the ResourceDownloadModule group by mapping its name to the route group class that
 * loads that group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$resourcedownloadmodule implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("ResourceDownloadModule", ARouter$$Group$$ResourceDownloadModule.class);
    }
}
