package com.huawei.scanner.card.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.scanner.R;

/**
 * 结果卡片容器，承载当前识别卡片视图
 *
 */
public class CardViewContainer extends FrameLayout {
    public CardViewContainer(Context context) {
        this(context, null);
    }

    public CardViewContainer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CardViewContainer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Carries the category of the card it now holds under the same tag key the card view uses.
     */
    public void setCategoryTag(String categoryTag) {
        setTag(R.id.view_tag_classify_category, categoryTag);
    }
}
