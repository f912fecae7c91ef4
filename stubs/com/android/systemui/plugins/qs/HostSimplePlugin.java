// Stand-in for the quick-settings host seen by a tile plugin.
package com.android.systemui.plugins.qs;

public interface HostSimplePlugin {
    void collapsePanel();
}
