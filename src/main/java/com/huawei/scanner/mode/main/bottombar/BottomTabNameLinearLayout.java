/*
 * Lays out the bottom tab titles so each is centred on its icon slot, using BottomTabLayoutHelper
 * for the side margin, item count and spacing. After layout, any title crossing the left or right
 * screen edge is narrowed to a width kept symmetric about its centre. That title is also limited
 * to one line and given uniform auto-size text from 9 to 16 sp. Measurement makes the row as tall
 * as its tallest child.
 */
package com.huawei.scanner.mode.main.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.app.AppContext;
import com.huawei.base.log.Logger;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.mode.main.bottomtab.BottomTabLayoutHelper;

/**
 * LinearLayout for the title of bottom tabs.
 *
 */
public class BottomTabNameLinearLayout extends LinearLayout {
    private static final String TAG = "BottomTabNameLinearLayout";

    /**
     * Integer.MAX_VALUE marks the screen width as not yet read. getScreenWidth loads it on first
     * use and reuses it after that.
     */
    private int screenWidth = Integer.MAX_VALUE;

    private Context context;

    private int iconWidth;

    public BottomTabNameLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        iconWidth = context.getResources().getDrawable(R.drawable.ic_bg_white).getIntrinsicWidth();
        int childCount = getChildCount();
        // The first centre is the side margin plus half an icon. When there are fewer children
        // than helper items, the row shifts right by half a slot per missing item. For example,
        // with 5 items, 3 children and a slot of 100, the offset is (5-3)*100/2 = 100.
        int currentX = BottomTabLayoutHelper.getSideMargin(getWidth()) + iconWidth / 2
                + (BottomTabLayoutHelper.getItemCount() - childCount) * (
                BottomTabLayoutHelper.getItemSpacing(getWidth(),
                    iconWidth) + iconWidth) / 2;
        for (int index = 0; index < childCount; index++) {
            View currentView = getChildAt(index);
            // Each child is centred on currentX, and then currentX advances by one slot, which is
            // the spacing plus the icon width.
            int currentViewLeft = currentX - currentView.getMeasuredWidth() / 2;
            int currentViewRight = currentViewLeft + currentView.getMeasuredWidth();
            currentX += BottomTabLayoutHelper.getItemSpacing(getWidth(), iconWidth) + iconWidth;
            currentView.layout(currentViewLeft, 0, currentViewRight, bottom - top);
            // Auto-sizing must follow layout because it reads the child's laid-out left and right.
            autoSizeTextView(currentView, 0, bottom - top);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
        setViewGroupMeasuredDimension(widthMeasureSpec);
    }

    private void setViewGroupMeasuredDimension(int widthMeasureSpec) {
        // The height becomes the tallest non-null child's measured height, and it is 0 when there
        // are no children.
        float maxHeight = 0;
        for (int index = 0; index < this.getChildCount(); ++index) {
            if (getChildAt(index) != null) {
                maxHeight = Math.max(maxHeight, getChildAt(index).getMeasuredHeight());
            }
        }

        Logger.info(TAG, "setViewGroupMeasuredDimension maxHeight is " + maxHeight);

        setMeasuredDimension(widthMeasureSpec, (int) maxHeight);
    }

    void autoSizeTextView(View currentView, int top, int bottom) {
        if (!(currentView instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) currentView;
        if (textView.getTextSize() <= ScreenUtil.convertDpToPx(9.0F)) {
            // 导航栏字大小到9号字后不考虑扩展空间了，此时文字显示不全也不该继续控制
            return;
        }

        int textViewLeft = textView.getLeft();
        int textViewRight = textView.getRight();
        // Only a title crossing 0 or the screen width is changed. The right edge is checked first,
        // so a view crossing both edges counts as RIGHT.
        OverflowSide overflowSide = getOverflowSide(textViewLeft, textViewRight);
        if (overflowSide == OverflowSide.NO) {
            return;
        }

        int textViewWidth = textViewRight - textViewLeft;
        // Keeps the current centre. For example, left -20 and right 80 give a width of 100 and a
        // centre of 30.
        int newCenterX = textViewRight - textViewWidth / 2;
        // With the example above, the LEFT case gives 30*2 = 60, so the title spans 0 to 60 and
        // touches the left edge.
        int newTextViewWidth = calculateFixedWidth(newCenterX, overflowSide);

        textView.setMaxLines(1);
        textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        textView.setAutoSizeTextTypeUniformWithConfiguration(9, 16, 1, TypedValue.COMPLEX_UNIT_SP);
        // Centred placement with an odd width loses one pixel to integer halving.
        textView.layout(newCenterX - newTextViewWidth / 2, top, newCenterX + newTextViewWidth / 2,
                bottom);
        textView.setWidth(newTextViewWidth);
    }

    /**
     * Doubling the distance from the centre to the crossed edge gives the widest width that keeps
     * the centre fixed. Integer.MIN_VALUE is returned only for NO, which autoSizeTextView filters
     * out earlier.
     */
    private int calculateFixedWidth(int newCenterX, OverflowSide overflowSide) {
        if (overflowSide == OverflowSide.LEFT) {
            return newCenterX * 2;
        } else if (overflowSide == OverflowSide.RIGHT) {
            return (getScreenWidth() - newCenterX) * 2;
        } else {
            Logger.info(TAG, "no need calculateFixedWidth.");
        }

        return Integer.MIN_VALUE;
    }

    private OverflowSide getOverflowSide(int viewLeft, int viewRight) {
        if (viewRight > getScreenWidth()) {
            return OverflowSide.RIGHT;
        } else if (viewLeft < 0) {
            return OverflowSide.LEFT;
        }

        return OverflowSide.NO;
    }

    private int getScreenWidth() {
        if (screenWidth == Integer.MAX_VALUE) {
            screenWidth = ScreenUtil.getScreenWidth(AppContext.getContext());
        }

        return screenWidth;
    }
}
