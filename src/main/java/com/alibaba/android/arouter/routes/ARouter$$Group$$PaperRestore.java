/*
 * Puts the two provider routes of the paperrestore group, a module fetcher and a provider, into
 * the caller's atlas under mixed-case keys with lowercase paths.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.scanner.paperrestore.fetcher.PaperRestoreModuleFetcher;
import com.huawei.scanner.paperrestore.preview.PaperRestoreProvider;

import java.util.Map;

public class ARouter$$Group$$PaperRestore implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key says PaperRestoreKoinModuleFetcher while the target class is
    // PaperRestoreModuleFetcher, so callers must use the key as written.
    atlas.put("/PaperRestore/PaperRestoreKoinModuleFetcher", RouteMeta.build(RouteType.PROVIDER, PaperRestoreModuleFetcher.class, "/paperrestore/paperrestorekoinmodulefetcher", "paperrestore", null, -1, Integer.MIN_VALUE));
    atlas.put("/PaperRestore/PaperRestoreProvider", RouteMeta.build(RouteType.PROVIDER, PaperRestoreProvider.class, "/paperrestore/paperrestoreprovider", "paperrestore", null, -1, Integer.MIN_VALUE));
  }
}
