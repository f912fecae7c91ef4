/*
 * Detector used for scene id 0 and any unrecognised id; adds nothing to ScanModeDetector.
 */
package com.huawei.scanner.detection

class NormalSceneDetector : ScanModeDetector()
