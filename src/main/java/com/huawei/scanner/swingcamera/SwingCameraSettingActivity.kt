/*
 * Concrete settings screen that uses all of the base activity's behavior unchanged.
 */
package com.huawei.scanner.swingcamera

class SwingCameraSettingActivity : BaseSwingCameraSettingActivity()
