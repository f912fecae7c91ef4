// Stand-in for the camera vendor's food-analysis result keys; a camera without them returns no
// value for these keys.
package camera.vendor.extension;

import android.hardware.camera2.CaptureResult;

public class FoodResultKeys {
    public static final CaptureResult.Key<int[]> LASER_DATA =
            new CaptureResult.Key<>("camera.vendor.extension.food.laserData", int[].class);
    public static final CaptureResult.Key<int[]> FOOD_CATEGORY =
            new CaptureResult.Key<>("camera.vendor.extension.food.category", int[].class);
    public static final CaptureResult.Key<float[]> FOOD_HEAT_MAP =
            new CaptureResult.Key<>("camera.vendor.extension.food.heatMap", float[].class);
}
