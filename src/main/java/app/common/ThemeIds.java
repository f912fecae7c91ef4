/*
 * Holds the primary and secondary colour array resource ids, both assigned when the class loads.
 */
package app.common;

public final class ThemeIds {
    public static final int primaryId;
    public static final int secondaryId;

    static {
        primaryId = R.array.color_primary;
        secondaryId = R.array.color_secondary;

    }
}
