/*
 * Holds fixed integer resource identifiers for two margins and a touch slop value.
 */
package app.resources;

public final class ResourceIds {
    public static final int edgeMargin =
            2131165693;
    public static final int cornerMargin =
            2131165694;
    public static final int touchSlop =
            2131166580;
}
