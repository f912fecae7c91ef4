/*
 * Fills the atlas for the hivisionsupport group with eight activity routes covering the about,
 * settings, privacy, user agreement and welcome screens. Five of them declare the parameter
 * routeIntent with type code 10 through a new map built per entry. The other three pass null and
 * declare no parameter types. Each key is a mixed-case path, and each RouteMeta holds its
 * lowercase form.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.huawei.hivisionsupport.about.AboutHiVisionActivity;
import com.huawei.hivisionsupport.declaration.ChinaPrivacyActivity;
import com.huawei.hivisionsupport.declaration.ChinaUserAgreementActivity;
import com.huawei.hivisionsupport.privacy.PrivacyDisplayActivity;
import com.huawei.hivisionsupport.setting.GuideUserGotoSettingActivity;
import com.huawei.hivisionsupport.useragreement.UserAgreementActivity;
import com.huawei.hivisionsupport.welcome.WelcomeGuideActivity;
import com.huawei.scanner.settings.SettingsActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$HiVisionSupport implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // SettingsActivity comes from another package than the other targets here, yet it joins this
    // group through its /HiVisionSupport/Setting key.
    atlas.put("/HiVisionSupport/About", RouteMeta.build(RouteType.ACTIVITY, AboutHiVisionActivity.class, "/hivisionsupport/about", "hivisionsupport", null, -1, Integer.MIN_VALUE));
    atlas.put("/HiVisionSupport/GuideUserGotoSettingActivity", RouteMeta.build(RouteType.ACTIVITY, GuideUserGotoSettingActivity.class, "/hivisionsupport/guideusergotosettingactivity", "hivisionsupport", null, -1, Integer.MIN_VALUE));
    // Each parameter map is a separate anonymous HashMap, so no two RouteMeta objects share one
    // map instance. Changing the routeIntent type code means editing every entry that declares it.
    atlas.put("/HiVisionSupport/Privacy", RouteMeta.build(RouteType.ACTIVITY, PrivacyDisplayActivity.class, "/hivisionsupport/privacy", "hivisionsupport", new HashMap<String, Integer>() {{put("routeIntent", 10); }}, -1, Integer.MIN_VALUE));
    // Keys such as "/HiVisionSupport/Privacy" and "/HiVisionSupport/Privacy/China" are distinct
    // map keys, and the longer one only adds a segment. Both stay in group hivisionsupport, so
    // neither replaces the other.
    atlas.put("/HiVisionSupport/Privacy/China", RouteMeta.build(RouteType.ACTIVITY, ChinaPrivacyActivity.class, "/hivisionsupport/privacy/china", "hivisionsupport", new HashMap<String, Integer>() {{put("routeIntent", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/HiVisionSupport/Setting", RouteMeta.build(RouteType.ACTIVITY, SettingsActivity.class, "/hivisionsupport/setting", "hivisionsupport", new HashMap<String, Integer>() {{put("routeIntent", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/HiVisionSupport/UserAgreement", RouteMeta.build(RouteType.ACTIVITY, UserAgreementActivity.class, "/hivisionsupport/useragreement", "hivisionsupport", null, -1, Integer.MIN_VALUE));
    atlas.put("/HiVisionSupport/UserAgreement/China", RouteMeta.build(RouteType.ACTIVITY, ChinaUserAgreementActivity.class, "/hivisionsupport/useragreement/china", "hivisionsupport", new HashMap<String, Integer>() {{put("routeIntent", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/HiVisionSupport/Welcome", RouteMeta.build(RouteType.ACTIVITY, WelcomeGuideActivity.class, "/hivisionsupport/welcome", "hivisionsupport", new HashMap<String, Integer>() {{put("routeIntent", 10); }}, -1, Integer.MIN_VALUE));
  }
}
