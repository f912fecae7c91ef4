// Stand-in for the quick-settings tile types: an icon and the tile state.
package com.android.systemui.plugins.qs;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface QSTile {
    abstract class Icon {
        public abstract Drawable getDrawable(Context context);
    }

    class State {
        public Icon icon;
        public CharSequence label;
        public CharSequence contentDescription;
        public boolean handlesLongClick;
    }

    class BooleanState extends State {
    }
}
