/*
 * Implements Renderer as a thin adapter that checks and converts its Java and OpenCV arguments and
 * then hands them to GraphicsJni's static native methods. Starting registers the asset manager
 * before the surface is initialised. Rendering confirms that every per-text array has one entry
 * per text, then turns RotatedRect arrays into flat double arrays and Mats into native addresses.
 * The only state held on the Java side is the last orientation set.
 */
package com.huawei.hivision.igraphics;

import android.content.res.AssetManager;
import android.view.Surface;

import com.huawei.hivision.Orientation;
import com.huawei.hivision.utils.GeometryUtils;

import java.util.Objects;

import org.opencv.core.Mat;
import org.opencv.core.RotatedRect;

public class GraphicsRenderer implements Renderer {
    /**
     * Returned by getOrientation. It starts at ROTATE_0 and is never read back from the native
     * side.
     */
    private Orientation mOrientation = Orientation.ROTATE_0;

    @Override
    public void setTranslationLanguage(String targetLang) {
        Objects.requireNonNull(targetLang);
        GraphicsJni.setTranslationLanguage(targetLang);
    }

    @Override
    public boolean start(AssetManager jniAssetManager,
                         Surface surface,
                         int width,
                         int height) {
        Objects.requireNonNull(jniAssetManager);
        Objects.requireNonNull(surface);

        // The asset manager is handed over before the surface is initialised. The boolean from
        // initFromSurface is returned unchanged as the start result.
        GraphicsJni.setAssetManager(jniAssetManager);
        return GraphicsJni.initFromSurface(surface, width, height);
    }

    @Override
    public void render(Mat boardMat,
                       String[] textArray,
                       RotatedRect[] rectArray,
                       RotatedRect[] atlasRectArray,
                       long[] imageAddrArray,
                       Mat[] imageInpaintedRects,
                       double[] maskBoxes,
                       double[] specialBoxes,
                       int[] fontColorArray) {
        Objects.requireNonNull(boardMat);

        // These stay null when textArray is null. In that case the rect, atlas, inpainted and
        // colour arrays are not checked, and the nulls go straight to the native call.
        double[] rectFlatArray = null;
        double[] atlasFlatArray = null;
        long[] inpaintedAddrArray = null;
        if (textArray != null) {
            // Each per-text array must be as long as textArray. For example, three texts with two
            // rects throw "bounds error" before any native call is made.
            if (rectArray == null || rectArray.length != textArray.length) {
                throw new IllegalArgumentException("bounds error");
            }
            if (atlasRectArray == null || atlasRectArray.length != textArray.length) {
                throw new IllegalArgumentException("nonOverlapBounds error");
            }
            // This array is optional. When it is given, each Mat is replaced by its native object
            // address, so every element must be non-null.
            if (imageInpaintedRects != null) {
                if (imageInpaintedRects.length != textArray.length) {
                    throw new IllegalArgumentException("inpaintedRects length error");
                }
                inpaintedAddrArray = new long[imageInpaintedRects.length];
                for (int i = 0; i < imageInpaintedRects.length; i++) {
                    inpaintedAddrArray[i] = imageInpaintedRects[i].getNativeObjAddr();
                }
            }
            // The colour array is optional, but when present it must match textArray in length. It
            // is passed on unchanged.
            if (fontColorArray != null && fontColorArray.length != textArray.length) {
                throw new IllegalArgumentException("fontColorArray error");
            }
            rectFlatArray = GeometryUtils.rotatedRectsToFlat(rectArray);
            atlasFlatArray = GeometryUtils.rotatedRectsToFlat(atlasRectArray);
        }
        // imageAddrArray, maskBoxes and specialBoxes are forwarded without any length or null
        // check.
        GraphicsJni.renderOneFrame(boardMat.getNativeObjAddr(),
                textArray,
                rectFlatArray,
                atlasFlatArray,
                imageAddrArray,
                inpaintedAddrArray,
                maskBoxes,
                specialBoxes,
                fontColorArray);
    }

    @Override
    public void stop() {
        GraphicsJni.shutDown();
    }

    @Override
    public int getRenderTranslate() {
        return GraphicsJni.getRenderTranslate();
    }

    /**
     * get orientation
     *
     * @return orientation
     */
    @Override
    public Orientation getOrientation() {
        return mOrientation;
    }

    @Override
    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
        // The enum is mapped to degrees, with ROTATE_90_CLOCKWISE as 90 and
        // ROTATE_90_COUNTERCLOCKWISE as 270. Any other value is stored locally but not sent to the
        // native side. A null orientation throws at the switch after it has already been stored.
        switch (mOrientation) {
            case ROTATE_0: {
                GraphicsJni.setOrientation(0);
                break;
            }
            case ROTATE_90_CLOCKWISE: {
                GraphicsJni.setOrientation(90);
                break;
            }
            case ROTATE_180: {
                GraphicsJni.setOrientation(180);
                break;
            }
            case ROTATE_90_COUNTERCLOCKWISE: {
                GraphicsJni.setOrientation(270);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void setTranslationLanguageFont(String origin, String target) {
        // Only origin is null-checked; target is passed through as is.
        Objects.requireNonNull(origin);
        GraphicsJni.setTranslationLanguageFont(origin, target);
    }
}
