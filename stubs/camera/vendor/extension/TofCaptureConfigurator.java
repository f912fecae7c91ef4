// Stand-in for the camera vendor's depth-sensor request settings: a plain camera has none to set,
// so the request is left as it is.
package camera.vendor.extension;

import android.hardware.camera2.CaptureRequest;

public class TofCaptureConfigurator {
    public void applyDefaults(CaptureRequest.Builder builder) {
    }

    public void setSceneMode(CaptureRequest.Builder builder, int sceneMode) {
    }
}
