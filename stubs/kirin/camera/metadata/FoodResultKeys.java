// Stand-in for the camera chip's food-type result key; a camera without it returns no value.
package kirin.camera.metadata;

import android.hardware.camera2.CaptureResult;

public class FoodResultKeys {
    public static final CaptureResult.Key<int[]> FOOD_TYPE =
            new CaptureResult.Key<>("kirin.camera.metadata.food.type", int[].class);
}
