// Stand-in for the translation SDK's user-data delete listener.
package com.huawei.sdkhiai.translate.service.listener;

import android.os.Bundle;

public interface OnDeleteDataListener {
    void onDeleteResult(Bundle result);
}
