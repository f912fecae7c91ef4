/*
 * Fills the route atlas passed in for the brararo group. Each mixed-case route key maps to a
 * RouteMeta that holds the target class, its route type, the lowercase form of the key as path,
 * and the group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.hitouch.documentrectify.IdentifyCardRectifyModelImpl;
import com.huawei.scanner.doccommon.capture.DocCaptureActivity;
import com.huawei.scanner.identifycard.rectify.BraraRoActivity;

import java.util.Map;

/**
 * Two activities and one provider share group brararo.
 */
public class ARouter$$Group$$BraraRo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map.put replaces any entry already under the same key, so a repeated key in this atlas would
    // keep only the last RouteMeta. The capture route targets DocCaptureActivity from the
    // doccommon package, and only its key places it in this group.
    atlas.put("/BraraRo/IDCardCaptureActivity", RouteMeta.build(RouteType.ACTIVITY, DocCaptureActivity.class, "/brararo/idcardcaptureactivity", "brararo", null, -1, Integer.MIN_VALUE));
    atlas.put("/BraraRo/activity", RouteMeta.build(RouteType.ACTIVITY, BraraRoActivity.class, "/brararo/activity", "brararo", null, -1, Integer.MIN_VALUE));
    atlas.put("/BraraRo/model", RouteMeta.build(RouteType.PROVIDER, IdentifyCardRectifyModelImpl.class, "/brararo/model", "brararo", null, -1, Integer.MIN_VALUE));
  }
}
