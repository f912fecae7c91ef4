/*
 * Abstract Drawable contract for contact tiles, letting callers set the name, shape, scale and
 * vertical offset before drawing.
 */
package com.huawei.hitouch.textdetectmodule.view.lettertiles;

import android.graphics.drawable.Drawable;

public abstract class TileDrawable extends Drawable {
    public abstract void setContactDetails(String displayName, String lookupKey);

    public abstract void setIsCircular(boolean isCircular);

    public abstract void setIsPure(boolean isPure);

    public abstract void setOffset(float offset);

    public abstract void setScale(float scale);
}
