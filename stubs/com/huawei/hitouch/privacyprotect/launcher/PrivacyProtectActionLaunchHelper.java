// Stand-in for the privacy-protect module's launcher: the module is not on this machine, so there
// is no page to open.
package com.huawei.hitouch.privacyprotect.launcher;

import android.app.Activity;

public final class PrivacyProtectActionLaunchHelper {
    public void privacyProtectLauncher(Activity activity) {
    }
}
