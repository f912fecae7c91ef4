/*
 * Copies the Parcelable extra named "routeIntent" from a SettingsActivity's launch intent into its
 * routeIntent field when ARouter injection calls inject with that activity as the target; a
 * missing extra leaves the field null.
 */
package com.huawei.scanner.settings;

import android.content.Intent;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SettingsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject is handed anything other than a
    // SettingsActivity.
    SettingsActivity substitute = (SettingsActivity)target;
    substitute.routeIntent = (Intent) substitute.getIntent().getParcelableExtra("routeIntent");
  }
}
