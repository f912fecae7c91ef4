/*
 * Exposes the native graphics layer to Java as static native methods, so every call crosses into
 * native code and no Java state is kept here. Images and matrices travel as native object
 * addresses in long values, and geometry travels as flat primitive arrays.
 */
package com.huawei.hivision.igraphics;

import android.content.res.AssetManager;
import android.view.Surface;

public class GraphicsJni {
    /**
     * The private constructor stops instantiation, so callers can only use the static methods.
     */
    private GraphicsJni() {
    }

    public static native boolean initFromSurface(Surface surface, int width, int height);

    public static native void shutDown();

    /**
     * The frame is passed as a native Mat address rather than a Java object, and each per-text
     * argument is a parallel array.
     */
    public static native void renderOneFrame(long matAddr,
                               String[] textArray,
                               double[] rectArray,
                               double[] atlasRectArray,
                               long[] imageAddrArray,
                               long[] imageInpaintedAddrArray,
                               double[] maskBoxes,
                               double[] specialBoxes,
                               int[] fontColorArray);

    public static native void setOrientation(int orientation);

    public static native void setTranslationLanguage(String targetLang);

    public static native void setTranslationLanguageFont(String origin, String target);

    public static native void setAssetManager(AssetManager assetManager);

    public static native int getRenderTranslate();

    public static native Object getMatByteBuffer(long fntAddress);
}
