// Stand-in for the ROM blur engine: hands on to the UI kit blur stand-in.
package huawei.android.widget.effect.engine;

import android.graphics.Bitmap;

public class HwBlurEngine {
    public static Bitmap blur(Bitmap source, int radius, int downscale) {
        return com.huawei.uikit.hweffect.engine.HwBlurEngine.blur(source, radius, downscale);
    }
}
