/*
 * A GridView that remembers its column count so onMeasure can multiply the height measured by
 * GridView by the number of adapter rows.
 */
package com.huawei.hitouch.shoppingsheetcontent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

public class CommodityGridView extends GridView {
    private static final String TAG = "CommodityGridView";

    /**
     * Kept equal to the value passed to setNumColumns and starts at 2; onMeasure uses it as the
     * divisor when counting rows.
     */
    private int mColumnsNums = 2;

    public CommodityGridView(Context context) {
        super(context);
    }

    public CommodityGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CommodityGridView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public CommodityGridView(Context context, AttributeSet attributeSet, int defStyleAttr,
                             int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter listAdapter = getAdapter();
        int measureHeight = getMeasuredHeight();
        if (listAdapter != null) {
            int listCount = listAdapter.getCount();
            // Rows are the item count divided by columns, rounded up: 5 items in 2 columns give 2
            // + 1 = 3 rows, so the height is (measured + spacing) × 3.
            int measuredHeight = (measureHeight + getVerticalSpacing()) * (listCount / mColumnsNums +
                    ((listCount % mColumnsNums == 0) ? 0 : 1));
            // Math.max keeps the height at least at GridView's own result, for example when an
            // empty adapter yields 0 rows.
            setMeasuredDimension(getMeasuredWidth(), Math.max(measuredHeight, measureHeight));
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Keeps the divisor in onMeasure equal to the column count the grid lays out with.
        mColumnsNums = numColumns;
    }
}
