/*
 * An ArrayList of SwingCameraItem under a name of its own.
 */
package com.huawei.scanner.swingcamera

class TypedList : ArrayList<SwingCameraItem>()
