/*
 * Declares CameraSizeHolder as an empty public class with no fields or methods.
 */
package com.huawei.scanner.cameramodule.util

public class CameraSizeHolder
