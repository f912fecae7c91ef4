/*
 * Displays a drawable scaled and centred on the screen and lets the user drag a crop rectangle
 * over it. The first draw after setDrawable lays out the image and an initial crop rectangle, and
 * caches the image edges as clamp limits. On a touch-down, getTouch classifies the point into a
 * corner, edge, inside or outside code. Each move then shifts the chosen edges through the judge*
 * methods, which keep a 99 px minimum size and stay within the image. On release, checkBounds
 * slides the rectangle back inside the image, and getCropImage renders the image and cuts out the
 * rectangle.
 */
package com.huawei.scanner.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.util.CustomConfigurationUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.util.MathUtil;

public class CropImageView extends View {

    /**
     * Its bounds are set to the crop rectangle on every draw, and getTouch reads them back, so
     * hit-testing follows the last drawn rectangle.
     */
    private FloatDrawable mFloatDrawable;

    private Drawable mFloatConrnerDrawable;

    /**
     * Last touch position. It is updated on each move, so dx and dy in handleCaseMove are
     * per-event steps, not totals since touch-down.
     */
    private float mX_1 = 0;

    private float mY_1 = 0;

    /**
     * Region code from getTouch. The value 11 is not a case in handleCaseMove, so it disables
     * dragging until the next touch-down.
     */
    private int currentEdge = 11;

    private float oriRationWH = 0;

    private Rect mDrawableSrc = new Rect();

    private Rect mDrawableDst = new Rect();

    /**
     * Crop rectangle in view pixels, used for drawing, hit-testing and cutting the final bitmap.
     */
    private Rect mRect = new Rect();

    /**
     * Recorded on touch-down; moving the whole rectangle (code 9) is allowed only when the touch
     * started inside it.
     */
    private boolean isTouchInSquare=true;

    private Rect mDrawableRect = new Rect();

    /**
     * True until the first draw after setDrawable has laid out the image and crop rectangle;
     * setDrawable resets it so a new image is laid out again.
     */
    private boolean mIsFirst = true;

    private int mLeft = 0;

    private int mTop = 0;

    private int mRight = 0;

    private int mButtom = 0;

    private int mRectTop = 0;

    private int mRectBottom = 0;

    private int mRectRight = 0;

    /**
     * mRectLeft to mRectTop are working copies of mRect's edges that the judge* methods change.
     * They are resynced from mRect on release, because a whole-rectangle move offsets mRect
     * directly.
     */
    private int mRectLeft = 0;

    private int mDrawableTop = 0;

    private int mDrawableBottom = 0;

    private int mDrawableRight = 0;

    /**
     * The drawable's bounds, cached once in configureBounds, are the limits the judge* methods
     * clamp the edges to.
     */
    private int mDrawableLeft = 0;

    private int mLeftBound = 0;

    private int mRightBound = 0;

    private int mTopBound = 0;

    private int mBottomBound = 0;

    private int mBoundWidth = 0;

    /**
     * Border thickness of the float drawable, which sets how wide the corner and edge hit zones
     * are in getTouch.
     */
    private int mBoundHeight = 0;

    private Drawable mDrawable;

    private Rect mFloatDrawableRect;

    private Context mContext;

    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void initBitmap() {
        mFloatConrnerDrawable = mContext.getDrawable(R.drawable.bg_question_box_selection);
    }

    /**
     * A software layer is requested for drawing; any failure here is only logged, and the float
     * drawable is still created.
     */
    @SuppressLint("NewApi")
    private void init(Context context) {
        mContext = context;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            Logger.d("Scan_CropImageView", "init: error");
        }
        mFloatDrawable = new FloatDrawable();
    }

    /**
     * The corner drawable is loaded again for each new image, and invalidate schedules the draw
     * that performs the first-time layout.
     */
    public void setDrawable(Drawable drawable) {
        initBitmap();
        mDrawable = drawable;
        mIsFirst = true;
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        // A new gesture starts: the start point is recorded, and the region that later moves will
        // drag is fixed for the whole gesture.
        case MotionEvent.ACTION_DOWN:
            mX_1 = event.getX();
            mY_1 = event.getY();
            currentEdge = getTouch((int) mX_1, (int) mY_1);
            isTouchInSquare = mRect.contains((int)event.getX(), (int)event.getY());
            break;
        case MotionEvent.ACTION_MOVE:
            handleCaseMove(event);
            break;
        // Lifting a second finger stops any edge drag for the rest of this gesture.
        case MotionEvent.ACTION_POINTER_UP:
            currentEdge = 11;
            break;
        case MotionEvent.ACTION_UP:
            // Order matters: the rectangle is first pushed back inside the image, then the edge
            // copies are refreshed from it so the next drag starts from the corrected position.
            checkBounds();
            initRectValue();
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Only the edges named by currentEdge change; the rest come from mRect as it is. Example: with
     * code 5 and dy -20, mRectTop moves up 20 and is then clamped at the image top.
     */
    private void handleCaseMove(MotionEvent event) {
        int dx = (int) (event.getX() - mX_1);
        int dy = (int) (event.getY() - mY_1);
        mX_1 = event.getX();
        mY_1 = event.getY();

        // A move of less than one pixel on both axes truncates to zero and is dropped without
        // consuming the position update's effect on later deltas.
        if (dx == 0 && dy == 0) {
            return;
        }
        // Edge codes as returned by getTouch
        switch (currentEdge) {
        case 1:
            judgeTopBoundary(dy);
            judgeLeftBoundary(dx);
            mRect.set(mRectLeft, mRectTop, mRect.right, mRect.bottom);
            break;
        case 2:
            judgeRightBoundary(dx);
            judgeTopBoundary(dy);
            mRect.set(mRect.left, mRectTop, mRectRight, mRect.bottom);
            break;
        case 3:
            judgeLeftBoundary(dx);
            judgeBottomBoundary(dy);
            mRect.set(mRectLeft, mRect.top, mRect.right, mRectBottom);
            break;
        case 4:
            judgeRightBoundary(dx);
            judgeBottomBoundary(dy);
            mRect.set(mRect.left, mRect.top, mRectRight, mRectBottom);
            break;
        case 5:
            judgeTopBoundary(dy);
            mRect.set(mRect.left, mRectTop, mRect.right, mRect.bottom);
            break;
        case 6:
            judgeBottomBoundary(dy);
            mRect.set(mRect.left, mRect.top, mRect.right, mRectBottom);
            break;
        case 7:
            judgeRightBoundary(dx);
            mRect.set(mRect.left, mRect.top, mRectRight, mRect.bottom);
            break;
        case 8:
            judgeLeftBoundary(dx);
            mRect.set(mRectLeft, mRect.top, mRect.right, mRect.bottom);
            break;
        case 9:
            if(isTouchInSquare){
                // A whole-rectangle move is not clamped here; checkBounds on release brings it
                // back inside the image.
                mRect.offset(dx, dy);
            }
            break;
        default:
            break;
        }
        // sort swaps any inverted edges so left is less than or equal to right and top is less
        // than or equal to bottom before drawing.
        mRect.sort();
        invalidate();
    }

    /**
     * The 99 px minimum width is enforced only when the left edge moves right; the image's left
     * edge always wins afterwards. Example: right 500, left 420, dx 10 gives left 430 and width
     * 70, so left becomes 401.
     */
    private void judgeLeftBoundary(int dx) {
        mRectLeft += dx;
        if (dx > 0){
            if ((mRectRight - mRectLeft) < 99) {
                mRectLeft = mRectRight - 99;
            }
        }
        if (mRectLeft < mDrawableLeft) {
            mRectLeft = mDrawableLeft;
        }
    }

    /**
     * Mirror of judgeLeftBoundary: the minimum width is kept only when the right edge moves left,
     * then the edge is clamped to the image's right edge.
     */
    private void judgeRightBoundary(int dx) {
        mRectRight += dx;
        if (dx < 0) {
            if ((mRectRight - mRectLeft) < 99) {
                mRectRight = mRectLeft + 99;
            }
        }
        if (mRectRight >= mDrawableRight) {
            mRectRight = mDrawableRight;
        }
    }

    /**
     * The minimum height is kept only when the bottom edge moves up, then the edge is clamped to
     * the image's bottom.
     */
    private void judgeBottomBoundary(int dy) {
        mRectBottom += dy;
        if (dy < 0){
            if ((mRectBottom - mRectTop) < 99) {
                mRectBottom = mRectTop + 99;
            }
        }
        if (mRectBottom >= mDrawableBottom) {
            mRectBottom = mDrawableBottom;
        }
    }

    /**
     * The minimum height is kept only when the top edge moves down, then the edge is clamped to
     * the image's top.
     */
    private void judgeTopBoundary(int dy) {
        mRectTop += dy;
        if (dy > 0){
            if ((mRectBottom - mRectTop) < 99) {
                mRectTop = mRectBottom - 99;
            }
        }
        if (mRectTop <= mDrawableTop) {
            mRectTop = mDrawableTop;
        }
    }

    /**
     * 判断触点落在哪一区域
     *
     * @return 方向代码
     */
    public int getTouch(int x, int y) {
        // Corner zones are tested first, so a point in both a corner zone and an edge zone counts
        // as a corner. Edge zones reach one border thickness outside the rectangle, and 10 means
        // outside every zone. Example: rectangle (100,200,500,600) with border 40×40: (110,210)
        // gives 1; (300,190) gives 5, because y lies in 160..240 and x in 140..460.
        mFloatDrawableRect = mFloatDrawable.getBounds();
        mLeftBound = mFloatDrawableRect.left;
        mRightBound = mFloatDrawableRect.right;
        mTopBound = mFloatDrawableRect.top;
        mBottomBound = mFloatDrawableRect.bottom;
        mBoundWidth = mFloatDrawable.getBorderWidth();
        mBoundHeight = mFloatDrawable.getBorderHeight();
        return isEDGE_LT(x, y) ?
                1 : (isEDGE_RT(x, y) ?
                2 : (isEDGE_LB(x, y) ?
                3 : (isEDGE_RB(x, y) ?
                4 : (isEDGE_TOP(x, y) ?
                5 : (isEDGE_BOTTOM(x, y) ?
                6 : (isEDGE_LEFT(x, y) ?
                8 : (isEDGE_RIGHT(x, y) ?
                7 :((mFloatDrawableRect.contains(x, y)) ?
                9 : 10))))))));
    }

    private boolean isEDGE_LT(int x, int y) {
        return (mLeftBound <= x) && (x < mLeftBound + mBoundWidth) && (mTopBound <= y) && (y < mTopBound + mBoundHeight);
    }

    private boolean isEDGE_RT(int x, int y) {
        return (mRightBound - mBoundWidth <= x) && (x < mRightBound) && (mTopBound <= y) && (y < mTopBound + mBoundHeight);
    }

    private boolean isEDGE_LB(int x, int y) {
        return (mLeftBound <= x) && (x < mLeftBound + mBoundWidth) && (mBottomBound - mBoundHeight <= y)
                && (y < mBottomBound);
    }

    private boolean isEDGE_RB(int x, int y) {
        return (mRightBound - mBoundWidth <= x) && (x < mRightBound) && (mBottomBound - mBoundHeight <= y)
                && (y < mBottomBound);
    }

    private boolean isEDGE_TOP(int x, int y) {
        return (x >= mLeftBound + mBoundWidth) && (x <= mRightBound - mBoundWidth) && (y >= mTopBound - mBoundHeight)
                && (y <= mTopBound + mBoundHeight);
    }

    private boolean isEDGE_BOTTOM(int x, int y) {
        return (x >= mLeftBound + mBoundWidth) && (x <= mRightBound - mBoundWidth)
                && (y >= mBottomBound - mBoundHeight) && (y <= mBottomBound + mBoundHeight);
    }

    private boolean isEDGE_LEFT(int x, int y) {
        return (y >= mTopBound + mBoundHeight) && (y <= mBottomBound - mBoundHeight) && (x >= mLeftBound - mBoundWidth)
                && (x <= mLeftBound + mBoundWidth);
    }

    private boolean isEDGE_RIGHT(int x, int y) {
        return (y >= mTopBound + mBoundHeight) && (y <= mBottomBound - mBoundHeight)
                && (x >= mRightBound - mBoundWidth) && (x <= mRightBound + mBoundWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the drawable has a non-zero intrinsic size, which also keeps the
        // ratio divisions during layout away from zero.
        if (mDrawable != null && mDrawable.getIntrinsicWidth() != 0 && mDrawable.getIntrinsicHeight() != 0) {
            setDrawableBounds();
            configureBounds();
            mDrawable.draw(canvas);
            // The clip is saved and restored so that only the area outside mRect is tinted, while
            // the later corner drawing is not clipped.
            canvas.save();
            canvas.clipRect(mRect, Region.Op.DIFFERENCE);
            canvas.drawColor(getResources().getColor(R.color.white_translucent));
            canvas.restore();
            drawCornerBitmap(canvas);
        }
    }

    /**
     * Draws the corner selection drawable over the crop rectangle.
     * @param canvas canvas
     */
    private void drawCornerBitmap(Canvas canvas) {
        if (mFloatConrnerDrawable != null) {
            mFloatConrnerDrawable.setBounds(mRect);
            mFloatConrnerDrawable.draw(canvas);
        }
    }

    //重新计算Drawable的图片大小
    public void setDrawableBounds(){
        // Layout runs only on the first draw: screen size in dp, then image-to-screen ratios per
        // axis. The larger ratio decides the fit: that axis fills the screen and the other axis is
        // scaled by that ratio, or both axes fill when the ratios differ by less than 0.002.
        // Example: ratioWidth 2.0 and ratioHeight 1.5 give a full screen width and a height scaled
        // by 2.0.
        if (mIsFirst) {
            float width = 0;
            float height = 0;
            float mBeginHeight = 0;
            float widthShow = AppUtil.px2dip(mContext, AppUtil.getRealScreenWidth(mContext));
            float heightShow;
            if(CustomConfigurationUtil.isNotchInScreen()){
                // With a notch, the display height is derived from the width and AppUtil's screen
                // ratio instead of the real height.
                heightShow = (float)(widthShow * AppUtil.getScreenRatio());
            }else{
                heightShow = AppUtil.px2dip(mContext, AppUtil.getRealScreenHeight(mContext));
            }

            Logger.d("Scan_CropImageView", "AppUtil.getRealScreenHeight(mContext) = "+AppUtil.getRealScreenHeight(mContext));

            Logger.d("Scan_CropImageView", "widthShow:"+widthShow +" | heightShow:"+heightShow);
            float ratioWidth = AppUtil.toBaseDimension(mDrawable.getIntrinsicWidth()) /widthShow;
            float ratioHeight = AppUtil.toBaseDimension(mDrawable.getIntrinsicHeight()) / heightShow;
            Logger.d("Scan_CropImageView", "ratioWidth:" + ratioWidth + " | ratioHeight:" + ratioHeight);

            if (ratioHeight >= 1 && ratioWidth >= 1) {
                Logger.d("Scan_CropImageView",
                        "setDrawableBounds ASPECT_TOLERANCE:" + Math.abs(ratioHeight - ratioWidth));
                if (Math.abs(ratioHeight - ratioWidth) < 0.002F) {
                    width = widthShow;
                    height = heightShow;
                } else if (ratioHeight > ratioWidth) {
                    width = getWidth(ratioHeight);
                    height = heightShow;
                } else {
                    height = getHeight(ratioWidth);
                    width = widthShow;
                }
            } else if (ratioHeight >= 1 && ratioWidth <= 1) {
                width = getWidth(ratioHeight);
                height = heightShow;
            } else if (ratioHeight <= 1 && ratioWidth >= 1) {
                height = getHeight(ratioWidth);
                width = widthShow;
            } else {
                Logger.d("Scan_CropImageView",
                        "setDrawableBounds ASPECT_TOLERANCE:" + Math.abs(ratioHeight - ratioWidth));
                if (Math.abs(ratioHeight - ratioWidth) < 0.002F) {
                    width = widthShow;
                    height = heightShow;
                } else if (ratioHeight > ratioWidth) {
                    width = getWidth(ratioHeight);
                    height = heightShow;
                } else {
                    height = getHeight(ratioWidth);
                    width = widthShow;
                }
            }
            Logger.d("Scan_CropImageView", "width:" + width + " | height:" + height);
            // The scaled image is centred in the screen; mBeginHeight stays 0, so there is no
            // extra top offset.
            mLeft = (AppUtil.dpToPixel(widthShow) - AppUtil.dpToPixel(width)) / 2;
            mTop = AppUtil.dpToPixel(mBeginHeight) + (AppUtil.dpToPixel(heightShow) - AppUtil.dpToPixel(height)) / 2;
            mRight = AppUtil.dpToPixel(width) + mLeft;
            mButtom = AppUtil.dpToPixel(height) + mTop;
            mDrawableRect.set(mLeft, mTop, mRight, mButtom);
            Logger.d("Scan_CropImageView", "mLeft:" + mLeft + " | mTop:" + mTop + " | mRight:" + mRight + " | mButtom:" + mButtom);
        }
        // The cached rectangle is reapplied on every draw, so later draws keep the first layout.
        mDrawable.setBounds(mDrawableRect);
    }

    private int getHeight(float ratioWidth){
        int intrinsicHeight = mDrawable.getIntrinsicHeight();
        int height = AppUtil.toBaseDimension((int) (intrinsicHeight / ratioWidth));
        return height;
    }

    private int getWidth(float ratioHeight){
        int intrinsicWidth = mDrawable.getIntrinsicWidth();
        int width = AppUtil.toBaseDimension((int) (intrinsicWidth / ratioHeight));
        return width;
    }

    protected void configureBounds() {
        if (mIsFirst) {
            // The initial crop rectangle is inset from the image by one twelfth of its width on
            // each side and one third of its height at the top and bottom. Example: image
            // (0,100,1080,2000) gives insets 90 and 633, so the crop rectangle is
            // (90,733,990,1367).
            int mHVal = (mRight - mLeft) / 12;
            int mWVal = (mButtom - mTop) / 3;
            this.oriRationWH = (float) mDrawable.getIntrinsicWidth() / mDrawable.getIntrinsicHeight();
            float scale = mContext.getResources().getDisplayMetrics().density;
            // The source rectangle is the image's pixel size, capped at the view width and centred
            // in the view. The destination is a copy of it, so the scale in getCropImage works out
            // to 1.
            int initialCropWindowWidth = MathUtil.min(getWidth(), (int) (mDrawable.getIntrinsicWidth() * scale + 0.5f));
            int initialCropWindowHeight = (int) (initialCropWindowWidth / oriRationWH);
            int dLeft = (getWidth() - initialCropWindowWidth) / 2;
            int dTop = (getHeight() - initialCropWindowHeight) / 2;
            int dRight = dLeft + initialCropWindowWidth;
            int dBottom = dTop + initialCropWindowHeight;
            mDrawableSrc.set(dLeft, dTop, dRight, dBottom);
            mDrawableDst.set(mDrawableSrc);
            int cLeft = mLeft + mHVal;
            int cTop = mTop + mWVal;
            int cRight = mRight - mHVal;
            int cBottom = mButtom - mWVal;
            mRect.set(cLeft, cTop, cRight, cBottom);
            // The edge copies and clamp limits must be cached here, after setDrawableBounds has
            // placed the drawable, because the drag methods read only these cached values.
            initRectValue();
            initDrawableValue();
            mIsFirst = false;
        }
        mFloatDrawable.setBounds(mRect);
    }

    private void initDrawableValue() {
        Rect rectDrawable = mDrawable.getBounds();
        mDrawableTop = rectDrawable.top;
        mDrawableBottom = rectDrawable.bottom;
        mDrawableLeft = rectDrawable.left;
        mDrawableRight = rectDrawable.right;
    }

    private void initRectValue() {
        if(mRect == null) {
            Logger.d("Scan_CropImageView", "initRectValue: mRect is null");
        } else {
            mRectTop = mRect.top;
            mRectBottom = mRect.bottom;
            mRectRight = mRect.right;
            mRectLeft = mRect.left;
        }
    }

    /**
     * Only the rectangle's position changes and its size is kept. Example: image right 1000 with
     * rectangle left 950 and width 200 (right 1150) gives a new left of 800.
     */
    protected void checkBounds() {
        if(mRect == null) {
            Logger.d("Scan_CropImageView", "checkBounds: mRect is null");
        } else if(mDrawable == null) {
            Logger.d("Scan_CropImageView", "checkBounds:mDrawable is null");
        } else {
            int rectWidth = mRect.width();
            int rectHeight=mRect.height();
            int rectLeft = mRect.left;
            int rectTop = mRect.top;
            int rectRight = mRect.right;
            int rectButtom = mRect.bottom;
            int mDLeft = mDrawable.getBounds().left;
            int mDTop = mDrawable.getBounds().top;
            int mDRight = mDrawable.getBounds().right;
            int mDButtom = mDrawable.getBounds().bottom;
            boolean isChange = false;
            if (rectLeft < mDLeft) {
                rectLeft = mDLeft;
                isChange = true;
            }
            if (rectTop < mDTop) {
                rectTop = mDTop;
                isChange = true;
            }
            if (rectRight > mDRight) {
                rectLeft = mDRight - rectWidth;
                isChange = true;
            }
            if (rectButtom > mDButtom) {
                rectTop = mDButtom - rectHeight;
                isChange = true;
            }
            mRect.offsetTo(rectLeft, rectTop);

            if (isChange) {
                invalidate();
            }
        }
    }

    /**
     * The temporary bitmap spans from the view origin to the rectangle's right and bottom, so the
     * drawable draws at its view bounds and mRect's coordinates index it directly. When that size
     * is not positive, or the cut-out fails, null is returned.
     */
    public Bitmap getCropImage() {
        Bitmap bitmap = null;
        Bitmap tmpBitmap = null;
        try {
            tmpBitmap = Bitmap.createBitmap(mRect.width() + mRect.left, mRect.height() + mRect.top, Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            Logger.d("Scan_CropImageView", "getCropImage: width and height must be > 0");
        }
        if (tmpBitmap != null) {
            Canvas canvas = new Canvas(tmpBitmap);
            mDrawable.draw(canvas);
            Matrix matrix = new Matrix();
            float scale = (float) mDrawableSrc.width() / (float) mDrawableDst.width();
            matrix.postScale(scale, scale);
            try {
                bitmap = Bitmap.createBitmap(tmpBitmap, mRect.left, mRect.top, mRect.width(), mRect.height(), matrix, true);
            } catch (IllegalArgumentException e) {
                Logger.d("Scan_CropImageView", "getCropImage: x + width must be <= bitmap.width()");
                return bitmap;
            }
            tmpBitmap.recycle();
        }
        return bitmap;
    }

    /**
     * Public entry used when the host resumes: it applies the same clamp and resync as a finger
     * release.
     */
    public void checkBound() {
        checkBounds();
        initRectValue();
    }

}
