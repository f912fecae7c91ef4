/*
 * Holds the value a camera command produced, delivered through CameraResultListener.
 */
package com.huawei.scanner.hivisioncommon.camera

class CameraResult<T>(key: CameraKey<*>, private var `object`: T)
