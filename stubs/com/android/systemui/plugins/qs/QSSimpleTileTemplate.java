// Stand-in for the base of a quick-settings tile plugin: the host calls these hooks.
package com.android.systemui.plugins.qs;

import android.content.Context;
import android.content.Intent;

public abstract class QSSimpleTileTemplate implements QSSimplePlugin {
    protected HostSimplePlugin mHost;

    public abstract String getQsKey();

    public abstract QSTile.Icon getDefaultIcon();

    public abstract CharSequence getTileLabel();

    public abstract QSTile.BooleanState newTileState();

    public abstract void handleUpdateState(QSTile.BooleanState state, Object arg);

    public abstract void handleClick(QSTile.BooleanState state);

    public abstract void handleSecondaryClick();

    public abstract Intent getLongClickIntent();

    public abstract boolean isAvailable();

    public abstract HostSimplePlugin getHost();

    public abstract String composeChangeAnnouncement(QSTile.BooleanState state);

    public abstract void handleSetListening(boolean listening);

    public abstract int getMetricsCategory();
}
