/*
 * Exposes the generated view id hms_message_text under the shorter name RES_ID.
 */
package com.huawei.scanner.resource.ids;

public final class ViewResIds {
    public final static int RES_ID = com.huawei.scanner.R.id.hms_message_text;
}
