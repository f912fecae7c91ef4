// Stand-in for one tab of the UI kit sub-tab bar: a text with a tag and its position in the bar.
package com.huawei.uikit.hwsubtab.widget;

public class HwSubTab {
    final HwSubTabWidget widget;
    final CharSequence text;
    private Object tag;

    public HwSubTab(HwSubTabWidget widget, CharSequence text) {
        this.widget = widget;
        this.text = text;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public CharSequence getText() {
        return text;
    }

    public int getPosition() {
        return widget.indexOf(this);
    }
}
