/*
 * Fills the atlas for the doccommon group with one activity route and two provider routes. The
 * route type in each RouteMeta decides whether the target class is opened as an activity or
 * obtained as a provider.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.scanner.doccommon.capturedpicturepreview.CapturedPicturePreviewActivity;
import com.huawei.scanner.doccommon.di.DocCommonModuleFetcher;
import com.huawei.scanner.doccommon.model.CalsaBexModelImpl;

import java.util.Map;

public class ARouter$$Group$$DocCommon implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // ACTIVITY routes point at screens the router starts, while the two PROVIDER routes below
    // point at classes it hands back as objects.
    atlas.put("/DocCommon/CapturedPicturePreviewActivity", RouteMeta.build(RouteType.ACTIVITY, CapturedPicturePreviewActivity.class, "/doccommon/capturedpicturepreviewactivity", "doccommon", null, -1, Integer.MIN_VALUE));
    atlas.put("/DocCommon/DocCommonModuleFetcher", RouteMeta.build(RouteType.PROVIDER, DocCommonModuleFetcher.class, "/doccommon/doccommonmodulefetcher", "doccommon", null, -1, Integer.MIN_VALUE));
    // The key ends in CalsaBexModel while the target class is CalsaBexModelImpl, so callers look
    // up the key and never name the class.
    atlas.put("/DocCommon/CalsaBexModel", RouteMeta.build(RouteType.PROVIDER, CalsaBexModelImpl.class, "/doccommon/calsabexmodel", "doccommon", null, -1, Integer.MIN_VALUE));
  }
}
