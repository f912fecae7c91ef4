/*
 * Receives a background job's result code together with its bitmap.
 */
package com.huawei.hitouch.screenshootmodule.mission.background;

import android.graphics.Bitmap;

public interface IBackgroundCallback {
    <T> void onResultBack(int resultType, Bitmap result);
}
