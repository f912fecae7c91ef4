// Stand-in for the UI kit column grid: 4, 8 or 12 columns by window width, 24 dp margins and
// gutters.
package com.huawei.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

public class HwColumnSystem {
    private int columnType;
    private int widthPx;
    private float density;
    private int totalColumnCount;
    private int margin;
    private int gutter;
    private float singleColumnWidth;

    public HwColumnSystem(Context context) {
        updateConfigation(context);
    }

    public int getColumnType() {
        return columnType;
    }

    public void setColumnType(int type) {
        columnType = type;
    }

    public void updateConfigation(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        updateConfigation(context, metrics.widthPixels, metrics.heightPixels, metrics.density);
    }

    public void updateConfigation(Context context, int width, int height, float realDensity) {
        widthPx = width;
        density = realDensity > 0 ? realDensity : 1f;
        float widthDp = width / density;
        totalColumnCount = widthDp < 600 ? 4 : (widthDp < 840 ? 8 : 12);
        margin = (int) (24 * density);
        gutter = (int) (24 * density);
        int content = widthPx - 2 * margin - (totalColumnCount - 1) * gutter;
        singleColumnWidth = Math.max(0, content) / (float) totalColumnCount;
    }

    public int getTotalColumnCount() {
        return totalColumnCount;
    }

    public int getMargin() {
        return margin;
    }

    public int getGutter() {
        return gutter;
    }

    public float getColumnWidth(int columns) {
        int count = Math.max(1, Math.min(columns, totalColumnCount));
        return count * singleColumnWidth + (count - 1) * gutter;
    }

    public int getSuggestWidth() {
        int columns = totalColumnCount == 4 ? 4 : (totalColumnCount == 8 ? 6 : 8);
        return (int) getColumnWidth(columns);
    }
}
