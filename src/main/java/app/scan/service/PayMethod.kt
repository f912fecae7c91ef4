/*
 * Pairs each scan mode with its default-pay-method preference key; two modes share a key.
 */
package app.scan.service

enum class PayMethod(val prefKey: String, val scanMode: String) {
  HI_VISION("hivision_qrcode_pay_def_method", "hivision"),

  CAMERA_VISION("hivision_qrcode_pay_def_method", "camera"),

  SWING_CAMERA_VISION("swingCameraPayMethod", "quick_scan"),
}
