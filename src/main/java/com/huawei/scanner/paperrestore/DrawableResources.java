/*
 * Holds four drawable resource identifiers as compile-time constants, named one through four.
 */
package com.huawei.scanner.paperrestore;

public final class DrawableResources {

    public static final int drawableOne = 2131231573;

    public static final int drawableTwo = 2131231578;

    public static final int drawableThree = 2131231583;

    public static final int drawableFour = 2131231585;
}
