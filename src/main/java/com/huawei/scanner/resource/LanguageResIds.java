/*
 * Holds string resource ids as int constants: the language names listed in the translation
 * pickers, then the texts for the camera, phone and contacts permissions, a host string and a
 * cancel label.
 */
package com.huawei.scanner.resource;

import com.huawei.scanner.R;

/**
 * String resource ids of the language names shown in the translation language pickers.
 */
public final class LanguageResIds {
    public static final int language_auto = R.string.language_auto;
    public static final int language_chinese = R.string.language_Chinese;
    public static final int language_english = R.string.language_English;
    public static final int language_japanese = R.string.language_Japanese;
    public static final int language_korean = R.string.language_Korean;
    public static final int language_spanish = R.string.language_Spanish;
    public static final int language_french = R.string.language_French;
    public static final int language_russian = R.string.language_Russian;
    public static final int language_italian = R.string.language_Italian;
    public static final int language_german = R.string.language_German;
    public static final int language_portuguese = R.string.language_Portuguese;

    /**
     * The constant names of these three permission texts differ from the resource names they point
     * at.
     */
    public static final int permission_request_text = R.string.permission_camera;
    public static final int permission_mobile_phone_text = R.string.permission_phone;
    public static final int permission_read_contact_text = R.string.permission_contacts;

    /**
     * VMALL_HOST holds a string resource id, not the host text; resolve it with getString before
     * use.
     */
    public static final int VMALL_HOST = R.string.vmall_host;

    /**
     * Same resource as DialogStringIds.emailDownloadCancel, since both point at R.string.cancel.
     */
    public static final int cancel = R.string.cancel;

    private LanguageResIds() {
    }
}
