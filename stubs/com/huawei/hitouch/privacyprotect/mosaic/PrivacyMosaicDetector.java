// Stand-in for the privacy-protect module's chat-screen detector: its on-device model is not on
// this machine, so no screen is recognised as a chat view.
package com.huawei.hitouch.privacyprotect.mosaic;

import android.content.Context;
import android.graphics.Bitmap;

public final class PrivacyMosaicDetector {
    public PrivacyMosaicDetector(Context context) {
    }

    public boolean isChatView(Bitmap bitmap) {
        return false;
    }
}
