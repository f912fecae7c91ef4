// Stand-in for the translate module's page: the module is not on this machine, so the page closes
// as soon as it opens.
package com.huawei.hitouch.translatemodule;

import android.app.Activity;
import android.os.Bundle;

public class HiTouchTranslationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
