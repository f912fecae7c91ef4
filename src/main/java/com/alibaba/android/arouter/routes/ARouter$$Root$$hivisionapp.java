/*
 * Registers six route groups for the app module, from Calorie through shopping, in the caller's
 * map. Each group name is paired with the class that registers its routes, and group names are
 * matched exactly as written, including case.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$hivisionapp implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("Calorie", ARouter$$Group$$Calorie.class);
        routes.put("HiVisionApp", ARouter$$Group$$HiVisionApp.class);
        routes.put("Normal", ARouter$$Group$$Normal.class);
        routes.put("SecondScreenToast", ARouter$$Group$$SecondScreenToast.class);
        routes.put("Translate", ARouter$$Group$$Translate.class);
        routes.put("shopping", ARouter$$Group$$shopping.class);
    }
}
