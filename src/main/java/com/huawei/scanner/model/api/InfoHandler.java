/*
 * Turns a scan result into Intents, with an optional extra step shaped by the image-origin flags.
 */
package com.huawei.scanner.model.api;

import android.content.Intent;

public interface InfoHandler {
    Intent handle();

    boolean hasExtraStep();

    Intent handleExtraStep(boolean is3rdImage, boolean isActiveRecognition);

    Intent getDefaultExtraResult();
}
