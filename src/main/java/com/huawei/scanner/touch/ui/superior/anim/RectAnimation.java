package com.huawei.scanner.touch.ui.superior.anim;

import android.graphics.Rect;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.huawei.scanner.touch.ui.superior.coordinate.CornerCoordinate;
import com.huawei.base.log.Logger;

/**
 * 设置矩形框的动画
 *
 */
public class RectAnimation extends Animation {
    private CornerCoordinate src, target, current;
    private Rect srcStartRect;

    /**
     * 必须初始化
     *
     * @param src    原始矩形
     * @param target 目标矩形
     */
    public void init(CornerCoordinate src, CornerCoordinate target) {
        // SuperiorHighlightRender.draw calls init on every frame with the same objects, so the
        // start rect is kept until a new run starts or other objects are passed.
        if (src != this.src || target != this.target) {
            this.srcStartRect = null;
        }
        this.src = src;
        this.target = target;
        // current is the src object itself, not a copy, until the first frame updates it.
        this.current = src;

        // Each run lasts 3000 ms with fast-out-slow-in easing.
        setDuration(3000);
        setInterpolator(new FastOutSlowInInterpolator());
    }

    @Override
    public void start() {
        super.start();
        srcStartRect = null;
    }

    @Override
    protected void onCalculate(float percent) {
        if (Logger.checkNull("Scan_RectAnimation", src) || Logger.checkNull("Scan_RectAnimation", target)) {
            return;
        }
        // Same object: nothing to move, and a stored start would undo a drag made meanwhile.
        if (src == target) {
            return;
        }
        // The start is taken on the first frame of a run, before src (== current) is moved.
        if (srcStartRect == null) {
            srcStartRect = src.getCornerRect();
        }

        // Each edge moves linearly from src to target. For example, left 100 to 200 at percent
        // 0.25 gives 125, and the int casts truncate toward zero.
        Rect srcRect = srcStartRect;
        Rect targetRect = target.getCornerRect();

        //计算左上角点x和y坐标
        float x1 = srcRect.left + (targetRect.left - srcRect.left) * percent;
        float y1 = srcRect.top + (targetRect.top - srcRect.top) * percent;
        //计算右下角点x和y坐标
        float x2 = srcRect.right + (targetRect.right - srcRect.right) * percent;
        float y2 = srcRect.bottom + (targetRect.bottom - srcRect.bottom) * percent;

        //更新坐标点
        current.updateCoordinate((int) x1, (int) y1, (int) x2, (int) y2);
    }

    /**
     * 当前的矩形框。
     */
    public CornerCoordinate getCurrentCorner() {
        return current;
    }
}
