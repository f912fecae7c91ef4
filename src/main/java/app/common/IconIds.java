/*
 * Holds one mipmap resource id for the logo, assigned once in the static initializer.
 */
package app.common;

public final class IconIds {
    public static final int iconId;

    static {
        iconId = R.mipmap.ab_logo;

    }

}
