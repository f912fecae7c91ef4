package app.resources;

/**
 * Compile-time int constants are inlined into callers, so changing a value requires recompiling
 * the callers.
 */
public final class ResourceIds {
    public static final int firstResId =
            2131165693;
    public static final int secondResId =
            2131165694;
    public static final int thirdResId =
            2131166580;
}
