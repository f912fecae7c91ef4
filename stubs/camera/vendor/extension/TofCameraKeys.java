// Stand-in for the camera vendor's depth-sensor capability key.
package camera.vendor.extension;

import android.hardware.camera2.CameraCharacteristics;

public class TofCameraKeys {
    public static final CameraCharacteristics.Key<int[]> SCENE_CAPABILITY =
            new CameraCharacteristics.Key<>("camera.vendor.extension.tof.sceneCapability", int[].class);
}
