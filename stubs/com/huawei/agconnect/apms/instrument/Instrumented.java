// Stand-in for the vendor performance monitor's marker annotation; it has no effect.
package com.huawei.agconnect.apms.instrument;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
