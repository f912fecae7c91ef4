/*
 * Maps the ExcelExtract group name to its route group class. The map is filled in place and
 * nothing is returned.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$excelextract implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("ExcelExtract", ARouter$$Group$$ExcelExtract.class);
    }
}
