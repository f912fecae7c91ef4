// Stand-in for the vendor FA card factory: the card views it rendered, with their ability labels.
package com.huawei.hitouch.fafactory;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public final class FaCardViewWrapper {
    private final List<View> viewList;
    private final Map<View, String> abilityLabels;

    public FaCardViewWrapper(List<View> viewList, Map<View, String> abilityLabels) {
        this.viewList = viewList;
        this.abilityLabels = abilityLabels;
    }

    public List<View> getViewList() {
        return viewList;
    }

    public String getViewAbilityLabel(View view) {
        return abilityLabels.get(view);
    }

    public void setCardViewSize(View view, int widthDp) {
        int widthPx = (int) (widthDp * view.getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = widthPx;
        }
        view.setLayoutParams(params);
    }

    public void setFaCardClickListener(View view, String from) {
        // The FA engine is not installed here: a card has no ability to open.
        view.setOnClickListener(null);
    }
}
