/*
 * Holds one dimension resource id, assigned once in the static initializer.
 */
package app.common;

public final class DimenIds {
    public static final int dimenId;

    static {
        dimenId = R.dimen.textsize_large_light;

    }
}
