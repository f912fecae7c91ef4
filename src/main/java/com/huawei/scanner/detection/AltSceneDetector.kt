/*
 * Detector chosen for scene id 1, reusing ScanModeDetector's detection unchanged.
 */
package com.huawei.scanner.detection

class AltSceneDetector : ScanModeDetector()
