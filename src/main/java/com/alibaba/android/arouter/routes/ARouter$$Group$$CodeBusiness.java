/*
 * Loads the five provider routes of the codebusiness group into the caller's atlas. Each key is
 * the route path in mixed case, and each RouteMeta repeats that path in lowercase with group
 * codebusiness. Every entry passes null for parameter types and the same priority and extra
 * values, -1 and Integer.MIN_VALUE, to RouteMeta.build.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.scanner.qrcodemodule.di.QrCodeKoinModuleFetcher;
import com.huawei.scanner.qrcodemodule.paycode.PayCodeScanApiImpl;
import com.huawei.scanner.qrcodemodule.paycode.PayCodeScanResultHandlerApiImpl;
import com.huawei.scanner.qrcodemodule.module.PayCodeModuleFetcher;
import com.huawei.scanner.qrcodemodule.preview.QrCodeModeProvider;

import java.util.Map;

public class ARouter$$Group$$CodeBusiness implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map.put puts entries in no required order, and a later put with an equal key would overwrite
    // an earlier one.
    atlas.put("/CodeBusiness/PayCodeModuleFetcher", RouteMeta.build(RouteType.PROVIDER, PayCodeModuleFetcher.class, "/codebusiness/paycodemodulefetcher", "codebusiness", null, -1, Integer.MIN_VALUE));
    atlas.put("/CodeBusiness/QrCodeKoinModuleFetcher", RouteMeta.build(RouteType.PROVIDER, QrCodeKoinModuleFetcher.class, "/codebusiness/qrcodekoinmodulefetcher", "codebusiness", null, -1, Integer.MIN_VALUE));
    atlas.put("/CodeBusiness/QrCodeProvider", RouteMeta.build(RouteType.PROVIDER, QrCodeModeProvider.class, "/codebusiness/qrcodeprovider", "codebusiness", null, -1, Integer.MIN_VALUE));
    // These two keys add a third segment, qrcodemodule, yet the group stays codebusiness, the
    // lowercase first segment. For example, the key "/CodeBusiness/qrcodemodule/paycode" becomes
    // path "/codebusiness/qrcodemodule/paycode" in group "codebusiness".
    atlas.put("/CodeBusiness/qrcodemodule/paycode", RouteMeta.build(RouteType.PROVIDER, PayCodeScanApiImpl.class, "/codebusiness/qrcodemodule/paycode", "codebusiness", null, -1, Integer.MIN_VALUE));
    atlas.put("/CodeBusiness/qrcodemodule/paycodeResultHandler", RouteMeta.build(RouteType.PROVIDER, PayCodeScanResultHandlerApiImpl.class, "/codebusiness/qrcodemodule/paycoderesulthandler", "codebusiness", null, -1, Integer.MIN_VALUE));
  }
}
