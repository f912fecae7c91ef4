// Stand-in for the UI kit scroll bar: a thin view that draws a thumb for the scroll position of
// the view bound to it.
package com.huawei.uikit.phone.hwscrollbarview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HwScrollbarView extends View {
    public interface ScrollSource {
        int range();

        int extent();

        int offset();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScrollSource source;

    public HwScrollbarView(Context context) {
        this(context, null);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x33000000);
    }

    /**
     * A bar is as wide as its thumb and, with wrap_content, takes no height of its own, as View asks of a subclass
     * that draws its own content (View's default would take all the room the parent offers).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thumbWidth = Math.round(4 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(Math.max(getSuggestedMinimumWidth(), thumbWidth), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void bind(ScrollSource scrollSource) {
        source = scrollSource;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null || source.range() <= source.extent() || source.range() <= 0) {
            return;
        }
        float height = getHeight();
        float thumb = Math.max(height * source.extent() / source.range(), getWidth() * 4f);
        float top = (height - thumb) * source.offset() / (source.range() - source.extent());
        canvas.drawRoundRect(0, top, getWidth(), top + thumb, getWidth() / 2f, getWidth() / 2f, paint);
    }
}
