// Stand-in for the digest module's read-later page: the module is not on this machine, so the page
// closes as soon as it opens.
package com.huawei.hitouch.digestmodule.view;

import android.app.Activity;
import android.os.Bundle;

public class ReadLaterCardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
