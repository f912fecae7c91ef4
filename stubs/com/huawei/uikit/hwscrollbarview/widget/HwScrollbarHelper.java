// Stand-in for the UI kit scroll bar helper: ties a scrolling view to a scroll bar view, which
// redraws on every scroll.
package com.huawei.uikit.hwscrollbarview.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

public class HwScrollbarHelper {
    public static boolean bindScrollView(View scrollView, HwScrollbarView scrollbarView) {
        if (scrollView == null || scrollbarView == null) {
            return false;
        }
        scrollbarView.bind(new HwScrollbarView.ScrollSource() {
            @Override
            public int range() {
                View child = scrollView instanceof ViewGroup && ((ViewGroup) scrollView).getChildCount() > 0
                        ? ((ViewGroup) scrollView).getChildAt(0) : null;
                return child == null ? 0 : child.getHeight();
            }

            @Override
            public int extent() {
                return scrollView.getHeight();
            }

            @Override
            public int offset() {
                return scrollView.getScrollY();
            }
        });
        scrollView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> scrollbarView.invalidate());
        return true;
    }

    public static boolean bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollbarView) {
        if (recyclerView == null || scrollbarView == null) {
            return false;
        }
        scrollbarView.bind(new HwScrollbarView.ScrollSource() {
            @Override
            public int range() {
                return recyclerView.computeVerticalScrollRange();
            }

            @Override
            public int extent() {
                return recyclerView.computeVerticalScrollExtent();
            }

            @Override
            public int offset() {
                return recyclerView.computeVerticalScrollOffset();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                scrollbarView.invalidate();
            }
        });
        return true;
    }
}
