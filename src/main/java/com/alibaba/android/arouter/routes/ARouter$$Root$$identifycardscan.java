/*
 * Registers two route groups, BraraRo and IdentifyCard, by mapping each group name to the class
 * that loads that group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$identifycardscan implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("BraraRo", ARouter$$Group$$BraraRo.class);
        routes.put("IdentifyCard", ARouter$$Group$$IdentifyCard.class);
    }
}
