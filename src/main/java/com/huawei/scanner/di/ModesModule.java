/*
 * Builds the ModeManager and decides which of its modes should be shown. Outside the Chinese zone,
 * translate and sweep are both hidden. Inside it, each is hidden only if its own native library
 * check fails. The QR code and shopping modes are never changed here.
 */
package com.huawei.scanner.di;

import com.huawei.scanner.model.mode.ModeManager;
import com.huawei.scanner.model.mode.qrcode.QrCodeMode;
import com.huawei.scanner.model.mode.shopping.ShoppingMode;
import com.huawei.scanner.model.mode.sweep.SweepMode;
import com.huawei.scanner.model.mode.translate.TranslateMode;
import com.huawei.scanner.util.CustomConfigurationUtil;
import com.huawei.scanner.util.LoadLibraryUtil;
import com.huawei.base.log.Logger;

public class ModesModule {
  static ModeManager provideModeManager(QrCodeMode qrCodeMode, TranslateMode translateMode,
      SweepMode sweepMode, ShoppingMode shoppingMode) {
    if (!CustomConfigurationUtil.isChineseZone()) {
      Logger.d("Scan_ModesModule", "do not support translate mode because not in Chinese zone");
      translateMode.setNeedShow(false);
      sweepMode.setNeedShow(false);
    } else {
      // For example, inside the Chinese zone with the Thocr check failing and the Zuoyebang check
      // passing, only translate is hidden and sweep keeps its setting.
      if (!LoadLibraryUtil.isThocrSupported()) {
        Logger.d("Scan_ModesModule", "do not support translate mode because so not load");
        translateMode.setNeedShow(false);
      }
      if (!LoadLibraryUtil.isZuoyebangLibSupported()) {
        sweepMode.setNeedShow(false);
        Logger.d("Scan_ModesModule", "do not support sweep mode because so not load");
      }
    }
    // The visibility flags are set on the mode objects before they are handed to ModeManager.
    return new ModeManager(qrCodeMode, translateMode, sweepMode, shoppingMode);
  }
}
