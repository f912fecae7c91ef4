// Stand-in for the UI kit sub-tab bar: a horizontal row of text tabs, one selected at a time.
package com.huawei.uikit.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabWidget extends HorizontalScrollView {
    public interface OnSubTabChangeListener {
        void onSubTabSelected(HwSubTab subTab);

        void onSubTabUnselected(HwSubTab subTab);

        void onSubTabReselected(HwSubTab subTab);
    }

    private final LinearLayout row;
    private final List<HwSubTab> tabs = new ArrayList<>();
    private OnSubTabChangeListener listener;
    private int selected = -1;

    public HwSubTabWidget(Context context) {
        this(context, null);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void addSubTab(HwSubTab subTab, boolean setSelected) {
        tabs.add(subTab);
        TextView view = new TextView(getContext());
        view.setText(subTab.getText());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setOnClickListener(v -> select(tabs.indexOf(subTab), true));
        row.addView(view);
        if (setSelected) {
            select(tabs.size() - 1, false);
        }
    }

    public void setOnSubTabChangeListener(OnSubTabChangeListener listener) {
        this.listener = listener;
    }

    public void setSubTabSelected(int position) {
        select(position, false);
    }

    public HwSubTab getSubTabAt(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    public int getSubTabCount() {
        return tabs.size();
    }

    public void removeAllSubTabs() {
        tabs.clear();
        row.removeAllViews();
        selected = -1;
    }

    int indexOf(HwSubTab subTab) {
        return tabs.indexOf(subTab);
    }

    private void select(int position, boolean notify) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        int old = selected;
        selected = position;
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setSelected(i == position);
        }
        if (!notify || listener == null) {
            return;
        }
        if (old == position) {
            listener.onSubTabReselected(tabs.get(position));
            return;
        }
        if (old >= 0 && old < tabs.size()) {
            listener.onSubTabUnselected(tabs.get(old));
        }
        listener.onSubTabSelected(tabs.get(position));
    }
}
