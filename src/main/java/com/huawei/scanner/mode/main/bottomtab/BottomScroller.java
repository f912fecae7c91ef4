/*
 * Animates horizontal scrolling of the bottom tab row with a fast-out-slow-in Scroller and lays
 * the tabs out in a row. startScrolling only sets up the Scroller. The view moves each time
 * computeScroll runs during drawing, applying the current offset with scrollTo and invalidating
 * until the Scroller finishes. The left and right indexes are stored for callers and are not read
 * here.
 */
package com.huawei.scanner.mode.main.bottomtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.huawei.scanner.basicmodule.util.app.AppContext;
import com.huawei.base.log.Logger;
import com.huawei.scanner.mode.main.config.BottomTabLayoutConfig;
import com.huawei.scanner.navigation.bar.ScreenUtil;

/**
 * Bottom navigation bars respond to scrolling utility classes
 *
 */
public class BottomScroller extends LinearLayout {
    // 滑动
    private Scroller scroller;

    private int leftIndex;

    private int rightIndex;

    public BottomScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new FastOutSlowInInterpolator());
    }

    public boolean isScrollFinished() {
        return scroller.isFinished();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the animation runs. Calling invalidate asks for
        // another frame, so computeScroll repeats until the scroll ends.
        if (scroller.computeScrollOffset()) {
            Logger.info("BottomScroller",
                "computeScroll scroll to x:" + scroller.getCurrX() + "  Y:" + scroller.getCurrY());
            syncScrollPosition();
            invalidate();
        }
        super.computeScroll();
        Logger.info("BottomScroller",
            "finish :" + scroller.getCurrX() + "  Y:" + scroller.getCurrY());
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public void setLeftIndex(int leftIndex) {
        this.leftIndex = leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public void setRightIndex(int rightIndex) {
        this.rightIndex = rightIndex;
    }

    /**
     * The view does not move until computeScroll runs on a later draw, and this method does not
     * request one.
     */
    public void startScrolling(int startX, int startY, int distanceX, int distanceY,
        int durationMills) {
        scroller.startScroll(startX, startY, distanceX, distanceY, durationMills);
    }

    /**
     * abortAnimation jumps the Scroller to its final offset without moving the view.
     * syncScrollPosition applies that offset.
     */
    public void abortScroll() {
        scroller.abortAnimation();
    }

    public void syncScrollPosition() {
        scrollTo(scroller.getCurrX(), scroller.getCurrY());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int totalItems = getChildCount();
        // getChildAt gives null for an out-of-range index, so layout needs at least one child and
        // a valid selected index.
        int selectedWidth = getChildAt(BottomTabLayoutConfig.getSelectedIndex()).getMeasuredWidth();
        int firstWidth = getChildAt(0).getMeasuredWidth();
        for (int index = 0; index < totalItems; index++) {
            View currentView = getChildAt(index);
            int currentViewLeft;
            int currentViewRight;
            // Each later tab starts one item spacing after the previous tab's right edge. The
            // spacing is computed from the first tab's width.
            if (index != 0) {
                // 后续标签紧跟前一个标签排列
                currentViewLeft = getChildAt(index - 1).getRight()
                        + BottomTabLayoutHelper.getItemSpacing(getWidth(), firstWidth);
                currentViewRight = currentViewLeft + currentView.getMeasuredWidth();
            } else {
                // On small screens the first tab starts left of the selected tab's centred
                // position by the leading tab count times the first width. For example, a width of
                // 1000, a selected width of 200 and 2 leading tabs of 150 give a left of 400-300 =
                // 100.
                if (ScreenUtil.isLargeScreen()) {
                    // On large screens the first tab starts at the side margin, shifted by half a
                    // slot per missing item. For example, 5 items, 4 children and a slot of 120
                    // give an offset of 60.
                    currentViewLeft = BottomTabLayoutHelper.getSideMargin(getWidth())
                            + (BottomTabLayoutHelper.getItemCount() - totalItems)
                            * (BottomTabLayoutHelper.getItemSpacing(getWidth(), firstWidth)
                                    + firstWidth) / 2;
                    currentViewRight = currentViewLeft + currentView.getMeasuredWidth();
                } else {
                    // 选中标签居中，第一个标签向左偏移
                    currentViewLeft = (getWidth() - selectedWidth) / 2
                            - BottomTabLayoutConfig.getLeadingTabCount() * firstWidth;
                    currentViewRight = currentViewLeft + currentView.getMeasuredWidth();
                }
            }
            // Every tab spans the full height. Scrolling moves the tabs through scrollTo, not by
            // re-running layout.
            currentView.layout(currentViewLeft, 0, currentViewRight, bottom - top);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measureChildren sets each child's measured width before onLayout reads it.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }
}
