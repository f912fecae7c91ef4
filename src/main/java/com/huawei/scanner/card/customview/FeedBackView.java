/*
 * Builds a feedback animation view that, at construction, resets the animation state to 0 and
 * reads two start/end frame pairs from styled attributes. It then registers itself as its own
 * animator listener and update listener and points image assets at the "images" folder.
 */
package com.huawei.scanner.card.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.huawei.scanner.res.Styleable;

/**
 * 反馈动画视图，帧配置从样式属性读取
 *
 */
public class FeedBackView extends AnimationView {
    public FeedBackView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FeedBackView(Context context, AttributeSet attributeSet, int num) {
        super(context, attributeSet, num);
        initAttributes(context, attributeSet, num);
    }

    private void initAttributes(Context context, AttributeSet attributeSet, int num) {
        this.animationState = 0;
        TypedArray obtainStyledAttributes =
                context.obtainStyledAttributes(attributeSet, Styleable.FEED_BACK_VIEW, num, 0);
        // Attribute indexes 1 and 0 give the first range's start and end, and 3 and 2 give the
        // second range's start and end. Each defaults to 0 when the attribute is unset.
        this.firstStartFrame = obtainStyledAttributes.getInt(1, 0);
        this.firstEndFrame = obtainStyledAttributes.getInt(0, 0);
        this.secondStartFrame = obtainStyledAttributes.getInt(3, 0);
        this.secondEndFrame = obtainStyledAttributes.getInt(2, 0);
        // The TypedArray must not be read after recycle, so every read comes first.
        obtainStyledAttributes.recycle();
        // Passing the view itself for both listeners routes this animation's events to its own
        // inherited callbacks.
        addAnimatorListener(this);
        addAnimatorUpdateListener(this);
        setImageAssetsFolder("images");
    }
}
