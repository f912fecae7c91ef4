/*
 * Puts the two provider routes of the excelextract group into the atlas passed in, each under a
 * mixed-case key with the lowercase path and the group name in its RouteMeta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.scanner.excelextract.fetcher.ExcelExtractKoinFetcher;
import com.huawei.scanner.excelextract.provider.ExcelExtractProvider;

import java.util.Map;

public class ARouter$$Group$$ExcelExtract implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key names ExcelExtractKoinModuleFetcher while the target class is
    // ExcelExtractKoinFetcher, so renaming the class leaves this route key unchanged.
    atlas.put("/ExcelExtract/ExcelExtractKoinModuleFetcher", RouteMeta.build(RouteType.PROVIDER, ExcelExtractKoinFetcher.class, "/excelextract/excelextractkoinmodulefetcher", "excelextract", null, -1, Integer.MIN_VALUE));
    atlas.put("/ExcelExtract/ExcelExtractProvider", RouteMeta.build(RouteType.PROVIDER, ExcelExtractProvider.class, "/excelextract/excelextractprovider", "excelextract", null, -1, Integer.MIN_VALUE));
  }
}
