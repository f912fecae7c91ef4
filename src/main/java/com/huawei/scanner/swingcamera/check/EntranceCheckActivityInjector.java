/*
 * The activity component implements this entry point; Hilt_EntranceCheckActivity casts its
 * component to this type and calls injectActivity once to fill the activity's fields.
 */
package com.huawei.scanner.swingcamera.check;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn({ActivityComponent.class})
@OriginatingElement(topLevelClass = EntranceCheckActivity.class)
public interface EntranceCheckActivityInjector {
    void injectActivity(EntranceCheckActivity entranceCheckActivity);
}
