package com.huawei.scanner.resource;

import com.huawei.scanner.R;

/**
 * Text appearances applied by ResourceUtil.applyTextAppearance under the dark theme: the medium
 * font family for DefaultTextStyle and AccentTextStyle, the regular one for the other two.
 */
public final class StyleIds {
    public static final int DefaultTextStyle = R.style.text_style_default;
    public static final int DarkTextStyle = R.style.text_style_dark;
    public static final int AccentTextStyle = R.style.text_style_accent;
    public static final int CompactTextStyle = R.style.text_style_compact;

    private StyleIds() {
    }
}
