/*
 * Holds the four layout resource ids that the binding mapper keys on and the inflate helpers load.
 */
package com.huawei.scanner.paperrestore;

public final class LayoutResources {

    public static final int activityExamPaperRestoreLayout = 2131558446;

    public static final int eraseToolbarLayout = 2131558543;

    public static final int fragmentEraserLayout = 2131558564;

    public static final int fragmentExampaperEditLayout = 2131558565;
}
