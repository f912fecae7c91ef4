package com.huawei.scanner.preview;

import com.huawei.scanner.R;

/**
 * 本地资源id类
 *
 */
public final class ImmersiveIds {
    /**
     * Container of the detection result fragment in the first layout.
     */
    public static final int fragmentLayout = R.id.fragment_container;
}
