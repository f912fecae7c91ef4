// Stand-in for the ROM action-bar extension: start and end icons become the toolbar's navigation
// icon and an end image button (a button with a word where no icon is given); split-toolbar
// settings have no plain equivalent.
package huawei.android.widget;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toolbar;

public class ActionBarEx {
    private static final String END_ICON_TAG = "ActionBarEx.endIcon";

    public static void setDynamicSplitToolbar(Toolbar toolbar, boolean dynamic) {
    }

    public static void setSplitBackgroundDrawable(Toolbar toolbar, Drawable drawable) {
    }

    public static void setStartIcon(ActionBar actionBar, Toolbar toolbar, boolean icon1Visible, Drawable icon,
            View.OnClickListener listener) {
        if (toolbar == null || !icon1Visible) {
            return;
        }
        if (icon != null) {
            toolbar.setNavigationIcon(icon);
        }
        if (listener != null) {
            toolbar.setNavigationOnClickListener(listener);
        }
    }

    public static void setEndIcon(ActionBar actionBar, Toolbar toolbar, boolean icon2Visible, Drawable icon,
            View.OnClickListener listener) {
        if (toolbar == null) {
            return;
        }
        View old = toolbar.findViewWithTag(END_ICON_TAG);
        if (old != null) {
            toolbar.removeView(old);
        }
        if (!icon2Visible) {
            return;
        }
        View button;
        if (icon != null) {
            ImageButton image = new ImageButton(toolbar.getContext());
            image.setBackground(null);
            image.setImageDrawable(icon);
            button = image;
        } else {
            // No icon given: the ROM's own end icon (a tick that confirms), here a word.
            Button word = new Button(toolbar.getContext());
            word.setText(android.R.string.ok);
            button = word;
        }
        button.setTag(END_ICON_TAG);
        button.setOnClickListener(listener);
        toolbar.addView(button, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public static void setEndContentDescription(Toolbar toolbar, CharSequence description) {
        View end = toolbar == null ? null : toolbar.findViewWithTag(END_ICON_TAG);
        if (end != null) {
            end.setContentDescription(description);
        }
    }
}
