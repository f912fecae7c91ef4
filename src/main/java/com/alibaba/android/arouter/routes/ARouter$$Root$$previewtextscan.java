/*
 * Adds two route groups, InputMethod and previewtext, to the root index. Each name is paired with
 * the class that supplies its route entries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$previewtextscan implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("InputMethod", ARouter$$Group$$InputMethod.class);
        routes.put("previewtext", ARouter$$Group$$previewtext.class);
    }
}
